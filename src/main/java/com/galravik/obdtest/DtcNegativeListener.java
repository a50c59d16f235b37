/*
 * Handles the No button of the code-not-found dialog by recording an "ns" tracking event labelled
 * manufacturer-code. The dialog then closes with no search.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;

final class DtcNegativeListener implements DialogInterface.OnClickListener {
    final DtcItemClickListener owner;
    final String manufacturer;
    final String dtcCode;

    DtcNegativeListener(DtcItemClickListener owner, String manufacturer, String dtcCode) {
        this.owner = owner;
        this.manufacturer = manufacturer;
        this.dtcCode = dtcCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.trackEvent("dtc", "ns", manufacturer + "-" + dtcCode);
    }
}
