/*
 * A runnable that writes one string into the activity's private preferences under the given key.
 * The commit is synchronous when it runs.
 */
package com.galravik.obdtest;

final class PutStringPreferenceTask
        implements Runnable
{
    final String value;
    final String key;

    PutStringPreferenceTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final void run() {
        MainActivity.instance.getPreferences(MainActivity.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
