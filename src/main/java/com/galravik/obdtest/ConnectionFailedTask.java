/*
 * Posted three seconds after a failed connection. If the connect dialog is still showing, it
 * dismisses the dialog, clears the shared reference and logs the failure.
 */
package com.galravik.obdtest;

final class ConnectionFailedTask
        implements Runnable
{
    final ConnectionStatusTask owner;
    final String sessionId;

    ConnectionFailedTask(ConnectionStatusTask owner, String sessionId)
    {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    public final void run()
    {
        // The task does nothing when the dialog was already closed or replaced by null.
        if (MainActivity.connectDialog != null && MainActivity.connectDialog.isShowing())
        {
            MainActivity.connectDialog.dismiss();
            MainActivity.connectDialog = null;
            MainActivity.trackEvent("cnxn", "failed", sessionId);
        }
    }
}
