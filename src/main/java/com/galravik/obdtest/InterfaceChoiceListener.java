/*
 * Applies the choice made in the interface dialog: index 0 means Bluetooth and any other index
 * means WiFi. It relabels the parent's button and shows the matching settings layout. It also
 * stores the connection type in MainActivity and, for Bluetooth, hides the soft keyboard.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InterfaceChoiceListener implements DialogInterface.OnClickListener {
    final InterfaceSelectListener parent;

    final CharSequence[] options;

    InterfaceChoiceListener(InterfaceSelectListener parent, CharSequence[] options) {
        this.parent = parent;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The options array must be the same one the dialog shows, so that which indexes the right
        // label.
        parent.button.setText(options[which]);
        int wifiVisibility = which == 0 ? View.GONE : View.VISIBLE;
        int bluetoothVisibility = which == 0 ? View.VISIBLE : View.GONE;
        // layout is shown only for WiFi and secondaryLayout only for Bluetooth, so exactly one of
        // them is visible.
        parent.layout.setVisibility(wifiVisibility);
        parent.secondaryLayout.setVisibility(bluetoothVisibility);
        MainActivity.setElm327Interface(which == 0 ? ConnectionType.UseBluetooth
                : ConnectionType.UseWiFi);
        // The type goes both through the setter and into the static field.
        MainActivity.interfaceType = which == 0 ? ConnectionType.UseBluetooth
                : ConnectionType.UseWiFi;
        if (which == 0) {
            InputMethodManager imm = (InputMethodManager) MainActivity.instance
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed through the address field's window token, because that
            // field's WiFi layout has just been hidden.
            imm.hideSoftInputFromWindow(parent.addressField.getWindowToken(), 0);
        }
    }
}
