/*
 * Opens an interface picker dialog on click. It holds the views that InterfaceChoiceListener
 * updates once a choice is made.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

final class InterfaceSelectListener implements View.OnClickListener {
    /**
     * The window token of this field is used to hide the keyboard when Bluetooth is chosen.
     */
    final EditText addressField;

    /**
     * Shown only when Bluetooth is chosen.
     */
    final LinearLayout secondaryLayout;

    /**
     * Shown only when WiFi is chosen.
     */
    final LinearLayout layout;

    /**
     * Shows the label of the chosen interface.
     */
    final Button button;

    InterfaceSelectListener(DisplayFragment display, Button button, LinearLayout layout,
            LinearLayout secondaryLayout, EditText addressField) {
        this.button = button;
        this.layout = layout;
        this.secondaryLayout = secondaryLayout;
        this.addressField = addressField;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.instance,
                R.style.CustomDialogTheme);
        // The order matters: InterfaceChoiceListener treats index 0 as Bluetooth and any other
        // index as WiFi.
        CharSequence[] items = { "Bluetooth", "WiFi" };
        alertDialogBuilder.setItems(items, new InterfaceChoiceListener(this, items));
        alertDialogBuilder.setTitle("Select interface");
        alertDialogBuilder.show();
    }
}
