/*
 * Handles the clear button. It logs the click, then shows either an information dialog when
 * activeId equals normalId, or a confirmation dialog whose answers go to ConfirmClearListener or
 * DismissDialogListener.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;

final class ClearClickListener
        implements View.OnClickListener
{
    final MainActivity activity;

    ClearClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        MainActivity.trackEvent("click", "clear", MainActivity.getStatusText());
        // When activeId matches normalId, clearing is not offered: that dialog has no buttons, and
        // the method returns before the confirmation dialog is built.
        if (MainActivity.activeId == MainActivity.normalId) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(MainActivity.instance, R.style.AlertDialogCustom);
            localBuilder.setTitle(R.string.popup_clear_pids_title);
            localBuilder.setMessage(R.string.popup_not_supported_msg);
            localBuilder.show();
            return;
        }
        // The positive choice goes to ConfirmClearListener and the negative choice to
        // DismissDialogListener; both get this listener as their owner.
        new AlertDialog.Builder(MainActivity.instance, R.style.AlertDialogCustom).setTitle(R.string.popup_clear_pids_title).setMessage(R.string.popup_clear_pids_msg).setPositiveButton(17039379, new ConfirmClearListener(this)).setNegativeButton(17039369, new DismissDialogListener(this)).show();
    }
}
