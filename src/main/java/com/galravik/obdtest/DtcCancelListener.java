package com.galravik.obdtest;

import android.content.DialogInterface;

/**
 * Records a "ca" event when the not-found dialog is dismissed without a button. ecuName receives
 * the manufacturer name.
 */
final class DtcCancelListener implements DialogInterface.OnCancelListener {
    final DtcItemClickListener owner;
    final String ecuName;
    final String dtcCode;

    DtcCancelListener(DtcItemClickListener owner, String ecuName, String dtcCode) {
        this.owner = owner;
        this.ecuName = ecuName;
        this.dtcCode = dtcCode;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        MainActivity.trackEvent("dtc", "ca", ecuName + "-" + dtcCode);
    }
}
