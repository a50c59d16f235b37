/*
 * Runnable that shows a short toast with the current protocol value, using the static MainActivity
 * instance as its context.
 */
package com.galravik.obdtest;

import android.widget.Toast;

final class ProtocolToastTask implements Runnable {
    ProtocolToastTask() {
    }

    public final void run() {
        // Runs after ProtocolSetter, so the toast names the protocol just set.
        Toast.makeText(MainActivity.instance, String.valueOf(MainActivity.protocol), Toast.LENGTH_SHORT).show();
    }
}
