/*
 * Logs a share click and answers it with a dialog that uses the share title and the not-supported
 * message. The dialog has no buttons, and nothing is shared.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;

final class ShareInfoClickListener
        implements View.OnClickListener
{
    final MainActivity activity;

    ShareInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        MainActivity.trackEvent("click", "share", MainActivity.getStatusText());
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance, R.style.AlertDialogCustom);
        builder.setTitle(R.string.popup_share_title);
        builder.setMessage(R.string.popup_not_supported_msg);
        builder.show();
    }
}
