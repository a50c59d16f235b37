/*
 * A runnable that writes one int into the activity's private preferences under the given key. The
 * commit is synchronous when it runs.
 */
package com.galravik.obdtest;

final class PutIntPreferenceTask
        implements Runnable
{
    final int value;
    final String key;

    PutIntPreferenceTask(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public final void run() {
        MainActivity.instance.getPreferences(MainActivity.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
