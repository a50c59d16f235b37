/*
 * Negative-button handler of the clear confirmation dialog: it only dismisses the dialog and
 * leaves every session untouched.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;

final class DismissDialogListener
        implements DialogInterface.OnClickListener
{
    final ClearClickListener owner;

    DismissDialogListener(ClearClickListener owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
