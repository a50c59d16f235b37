/*
 * Applies a protocol picked in the dialog. It stores the protocol in MainActivity and shows its
 * name on the protocol button. For ISO9141 or ISO14230_5BAUD it also shows the options with the
 * key-byte toggle; for any other protocol it hides them.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;
import android.view.View;

final class ProtocolSelectListener implements DialogInterface.OnClickListener {
    final ProtocolClickListener parent;

    ProtocolSelectListener(ProtocolClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog index is passed straight to Protocol.fromCode.
        Protocol p = Protocol.fromCode(which);

        MainActivity.setProtocol(p);

        parent.protocolButton.setText(p.toString());

        switch (p) {
            case ISO9141:
            case ISO14230_5BAUD:
                parent.optionsLayout.setVisibility(View.VISIBLE);
                // The label reflects the current isoIgnoreKeyBytes setting at the moment of
                // selection.
                parent.actionButton.setText(MainActivity.getIsoIgnoreKeyBytes() ? parent.labelOn
                        : parent.labelOff);
                parent.actionButton.setOnClickListener(parent.clickListener);
                break;
            default:
                parent.optionsLayout.setVisibility(View.GONE);
                // Removing the listener means the hidden action button no longer reacts to clicks.
                parent.actionButton.setOnClickListener(null);
                break;
        }
    }
}
