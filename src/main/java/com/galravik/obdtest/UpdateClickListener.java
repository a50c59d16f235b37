/*
 * Opens the stored URL in a viewer when the update dialog's button is pressed, and ignores any
 * failure to start it.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckCallback owner;
    final String url;

    UpdateClickListener(final UpdateCheckCallback _owner, final String _url) {
        this.owner = _owner;
        this.url = _url;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
            // The two flags are distinct bits, so + gives the same value as |; together they start
            // the viewer in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.instance.startActivity(intent);
        } catch (final Exception e) {
        }
    }
}
