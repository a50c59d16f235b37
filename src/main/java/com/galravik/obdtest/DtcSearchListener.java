/*
 * Handles the Yes button of the code-not-found dialog. It opens a web search for the code through
 * a view intent and records an "ss" event.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

final class DtcSearchListener implements DialogInterface.OnClickListener {
    final DtcItemClickListener owner;
    final String dtcCode;
    final String manufacturer;

    DtcSearchListener(DtcItemClickListener owner, String dtcCode, String manufacturer) {
        this.owner = owner;
        this.dtcCode = dtcCode;
        this.manufacturer = manufacturer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri;
        // Codes not classed IsoSaeControlled add the manufacturer to the query. "%%20" formats to
        // a literal "%20", so manufacturer "M" and code "P1234" give q=DTC%20M%20P1234.
        if (DtcGridItem.typeFromCodeString(dtcCode) != DtcCategory.IsoSaeControlled) {
            uri = Uri.parse(String.format(Locale.US, "http://www.google.com/search?q=DTC%%20%s%%20%s", manufacturer, dtcCode));
        } else {
            uri = Uri.parse(String.format(Locale.US, "http://www.google.com/search?q=DTC%%20%s", dtcCode));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        MainActivity.instance.startActivity(intent);
        MainActivity.trackEvent("dtc", "ss", manufacturer + "-" + dtcCode);
    }
}
