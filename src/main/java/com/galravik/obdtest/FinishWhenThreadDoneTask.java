/*
 * Polls the loader thread every 200 ms on the given handler. Once that thread has terminated it
 * finishes the activity; until then it reposts itself.
 */
package com.galravik.obdtest;

import android.os.Handler;

final class FinishWhenThreadDoneTask
        implements Runnable
{
    final MainActivity activity;
    final Handler handler;

    FinishWhenThreadDoneTask(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public final void run() {
        if (MainActivity.loaderThread.getState() == Thread.State.TERMINATED) {
            activity.finish();
            return;
        }
        handler.postDelayed(this, 200L);
    }

}
