/*
 * Attached to the connect dialog after a failed connection. Whenever that dialog is dismissed, it
 * cancels the pending failure task, rebuilds the options menu and logs the dismissal.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;
import android.os.Handler;

final class ConnectionDismissListener
        implements DialogInterface.OnDismissListener {
    final ConnectionStatusTask owner;
    final Handler handler;
    final Runnable task;
    final String sessionId;

    ConnectionDismissListener(ConnectionStatusTask owner, Handler handler, Runnable task, String sessionId) {
        this.owner = owner;
        this.handler = handler;
        this.task = task;
        this.sessionId = sessionId;
    }

    public final void onDismiss(DialogInterface dialog) {
        // Removes the delayed ConnectionFailedTask from the handler, so it does not run after the
        // dialog is already gone.
        handler.removeCallbacks(task);
        MainActivity.instance.invalidateOptionsMenu();
        MainActivity.trackEvent("cnxn", "gup", sessionId);
    }
}
