package com.galravik.obdtest;

import android.content.DialogInterface;

/**
 * Records a "ca" event when the not-found dialog is dismissed without a button. manufacturer receives
 * the manufacturer name.
 */
final class DtcCancelListener implements DialogInterface.OnCancelListener {
    final DtcItemClickListener owner;
    final String manufacturer;
    final String dtcCode;

    DtcCancelListener(DtcItemClickListener owner, String manufacturer, String dtcCode) {
        this.owner = owner;
        this.manufacturer = manufacturer;
        this.dtcCode = dtcCode;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        MainActivity.trackEvent("dtc", "ca", manufacturer + "-" + dtcCode);
    }
}
