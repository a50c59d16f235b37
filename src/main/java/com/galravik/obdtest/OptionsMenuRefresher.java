/*
 * Sets MainActivity's initialized flag, then invalidates its options menu so the rebuilt menu sees
 * the flag.
 */
package com.galravik.obdtest;

final class OptionsMenuRefresher implements Runnable {
    OptionsMenuRefresher() {
    }

    public final void run() {
        MainActivity.initialized = true;
        MainActivity.instance.invalidateOptionsMenu();
    }
}
