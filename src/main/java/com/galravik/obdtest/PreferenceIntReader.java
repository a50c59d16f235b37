/*
 * Reads one int preference on whatever thread runs it and returns the value through result. When
 * done, it wakes a thread waiting on this object. result stays -1 until run has stored the value.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceIntReader implements Runnable {
    final MainActivity activity;
    public int result;
    private String key;
    private int defaultValue;

    public PreferenceIntReader(MainActivity activity, String key, int defaultValue) {
        this.activity = activity;
        this.result = -1;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final void run() {
        synchronized (this) {
            // getPreferences(Context.MODE_PRIVATE) reads the private preferences of MainActivity.instance, not those
            // of activity.
            SharedPreferences prefs = MainActivity.instance.getPreferences(Context.MODE_PRIVATE);
            this.result = prefs.getInt(this.key, this.defaultValue);
            // notify wakes one thread waiting on this object. A call made before a thread starts
            // waiting wakes nobody, so a waiter should check result while holding the lock.
            notify();
        }
    }
}
