/*
 * Runnable that only calls MainActivity.refreshScreen, so a screen refresh can be handed on as a
 * task.
 */
package com.galravik.obdtest;

final class ScreenRefresher implements Runnable {
    ScreenRefresher() {
    }

    public final void run() {
        MainActivity.refreshScreen();
    }
}
