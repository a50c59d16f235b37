/*
 * Updates the connect dialog for a reported adapter state. On a connection it hides the progress
 * bar, shows the status icon and schedules ConnectedSuccessTask two seconds later. On an invalid
 * protocol it shows a failure title naming the protocol and schedules ConnectionFailedTask three
 * seconds later; dismissing the dialog first cancels that task. Every other state leaves the
 * dialog unchanged.
 */
package com.galravik.obdtest;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Locale;

final class ConnectionStatusTask
        implements Runnable
{
    final AdapterState status;

    ConnectionStatusTask(AdapterState status) {
        this.status = status;
    }

    public final void run() {
        // The session id joins the interface and the protocol with a colon; the follow-up tasks
        // use it only for logging.
        String sessionId = MainActivity.getElm327Interface() + ":" + MainActivity.getProtocol();
        switch (status) {
            case AdapterConnected:
                if (MainActivity.connectDialog != null) {
                    MainActivity.connectDialog.setTitle("Connected");
                    ProgressBar progressBar = (ProgressBar)MainActivity.connectDialog.findViewById(2525);
                    ImageView statusIcon = (ImageView)MainActivity.connectDialog.findViewById(2526);
                    progressBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.VISIBLE);
                    ConnectedSuccessTask connectedSuccess = new ConnectedSuccessTask(this, sessionId);
                    // A new Handler is created here; the success task is not cancelled on dismiss
                    // the way the failure task is.
                    new Handler().postDelayed(connectedSuccess, 2000L);
                }
                break;
            case AdapterFailedInvalidProtocol:
                if (MainActivity.connectDialog != null) {
                    MainActivity.connectDialog.setTitle("Error");
                    // The Error title set just above is replaced at once by this two-line title,
                    // which names the protocol.
                    String titleFailed = String.format(Locale.US, "Failed to connect:\n%s", MainActivity.getProtocol().toString());
                    MainActivity.connectDialog.setTitle(titleFailed);
                    Handler handler = new Handler();
                    ConnectionFailedTask connectionFailed = new ConnectionFailedTask(this, sessionId);
                    // The dismiss listener shares this handler and runnable, so it can remove
                    // exactly this pending callback.
                    MainActivity.connectDialog.setOnDismissListener(new ConnectionDismissListener(this, handler, connectionFailed, sessionId));
                    handler.postDelayed(connectionFailed, 3000L);
                }
                break;
            default:
                break;
        }
    }
}
