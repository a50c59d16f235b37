/*
 * Opens a dialog on click that lists the selectable OBD protocols. It keeps the views, labels and
 * listener that ProtocolSelectListener updates once a protocol is chosen.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.EnumSet;

final class ProtocolClickListener implements View.OnClickListener {
    /**
     * One of labelOn and labelOff is shown on actionButton, depending on
     * MainActivity.getIsoIgnoreKeyBytes().
     */
    final String labelOn;

    final String labelOff;

    final Button actionButton;

    /**
     * Shown only for the ISO9141 and ISO14230_5BAUD protocols.
     */
    final LinearLayout optionsLayout;

    final Button protocolButton;

    /**
     * Attached to actionButton only while one of those two protocols is selected.
     */
    final View.OnClickListener clickListener;

    ProtocolClickListener(DisplayFragment display, Button protocolButton,
            LinearLayout optionLayout, Button actionButton, String labelOn, String labelOff,
            View.OnClickListener clickListener) {
        this.protocolButton = protocolButton;
        this.optionsLayout = optionLayout;
        this.actionButton = actionButton;
        this.labelOn = labelOn;
        this.labelOff = labelOff;
        this.clickListener = clickListener;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.instance,
                R.style.CustomDialogTheme);
        // EnumSet iterates in declaration order, so the array order is fixed.
        Object[] array = EnumSet.allOf(Protocol.class).toArray();
        // The first and the last protocol are not offered for selection
        CharSequence[] items = new CharSequence[array.length - 2];
        // Dialog item i-1 is the constant at declaration position i. With n constants, the dialog
        // shows n-2 items.
        for (int i = 1; i < array.length - 1; i++) {
            items[i - 1] = array[i].toString();
        }
        alertDialogBuilder.setTitle("Select OBD Protocol");
        alertDialogBuilder.setItems(items, new ProtocolSelectListener(this));
        alertDialogBuilder.show();
    }
}
