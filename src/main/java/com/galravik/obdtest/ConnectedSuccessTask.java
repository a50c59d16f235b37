/*
 * Posted with a delay after a successful connection. If the connect dialog is still on screen, it
 * closes it, logs the success with the session id and protocol code, and may offer a rating
 * prompt.
 */
package com.galravik.obdtest;

final class ConnectedSuccessTask
        implements Runnable
{
    final ConnectionStatusTask owner;
    final String sessionId;

    ConnectedSuccessTask(ConnectionStatusTask owner, String sessionId)
    {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    public final void run()
    {
        if (MainActivity.connectDialog != null && MainActivity.connectDialog.isShowing()) {
            MainActivity.connectDialog.dismiss();
            // Cleared so that later checks of connectDialog find no dialog.
            MainActivity.connectDialog = null;
            MainActivity.trackEvent("cnxn", "success", sessionId+":"+ MainActivity.protocol.code);
            AppRater.maybeShowRatingDialog(MainActivity.instance);

        }
    }
}
