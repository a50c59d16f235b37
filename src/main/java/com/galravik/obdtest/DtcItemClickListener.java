/*
 * Opens a dialog for a tapped trouble-code tile, driven entirely by the tile's displayed text.
 * Masked codes containing "?" get a fixed Limited Access notice. Otherwise the manufacturer and
 * code are looked up for a description. A found code shows its system, subsystem and description.
 * A missing one offers a web search and wires DtcCancelListener, DtcSearchListener and
 * DtcNegativeListener to log how the user responds. Each lookup result is tracked as a "dtc" event
 * labelled manufacturer-code.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

final class DtcItemClickListener implements View.OnClickListener {
    final DtcGridItem gridItem;

    DtcItemClickListener(DtcGridItem gridItem) {
        this.gridItem = gridItem;
    }

    @Override
    public final void onClick(View v) {
        TextView dtcTextView = (TextView) gridItem.findViewById(R.id.dtc_code);
        String dtcCode = dtcTextView.getText().toString();
        String manufacturer = MainActivity.getManufacturer();
        AlertDialog.Builder bld;
        // The "?" comes from DtcGridAdapter's normal-mode masking, so no lookup is attempted for
        // incomplete codes.
        if (dtcCode.contains("?")) {
            bld = new AlertDialog.Builder(MainActivity.instance, R.style.DialogTextStyle);
            bld.setTitle(String.format(Locale.US, "Limited Access"));
            bld.setMessage(R.string.general_manufacturer_code);
            bld.show();
        } else {
            String description = MainActivity.queryEncryptedText(manufacturer, dtcCode);
            String dtcSystem = MainActivity.getDtcSystem(dtcCode);
            String dtcSubsystem = MainActivity.getDtcSubsystem(dtcCode);
            // A missing subsystem becomes an empty line, so the message keeps its three-part
            // layout.
            if (dtcSubsystem == null) {
                dtcSubsystem = "";
            }

            // The "nf" event is sent before the dialog, so it is recorded whether the user then
            // cancels, declines or searches.
            if (description == null) {
                MainActivity.trackEvent("dtc", "nf", manufacturer + "-" + dtcCode);
                bld = new AlertDialog.Builder(MainActivity.instance, R.style.DialogTextStyle);
                bld.setTitle(String.format(Locale.US, "%s code - %s", manufacturer, dtcCode));
                bld.setMessage(R.string.general_search_for_code);
                bld.setOnCancelListener(new DtcCancelListener(this, manufacturer, dtcCode));
                bld.setPositiveButton(R.string.general_yes, new DtcSearchListener(this, dtcCode, manufacturer));
                bld.setNegativeButton(R.string.general_no, new DtcNegativeListener(this, manufacturer, dtcCode));
                bld.show();
            } else {
                MainActivity.trackEvent("dtc", "ff", manufacturer + "-" + dtcCode);

                // build and show the dialog
                bld = new AlertDialog.Builder(MainActivity.instance, R.style.DialogTextStyle);
                bld.setTitle(String.format(Locale.US, "%s code - %s", manufacturer, dtcCode));
                bld.setMessage(String.format(Locale.US, "%s\n%s\n\n%s", dtcSystem, dtcSubsystem, description));
                bld.setCancelable(true);
                bld.show();
            }
        }
    }
}
