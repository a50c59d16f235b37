/*
 * Runs when the user confirms clearing. Under the session lock it empties the three DTC groups and
 * the record list of every ECU session, then sets needsClearCodes and closes the dialog.
 */
package com.galravik.obdtest;

import android.content.DialogInterface;

final class ConfirmClearListener
        implements DialogInterface.OnClickListener
{
    final ClearClickListener owner;

    ConfirmClearListener(ClearClickListener owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.trackEvent("click", "conf", MainActivity.getStatusText());
        synchronized (MainActivity.sessionLock)
        {
            // The keys are copied into an array first, so the loop walks a fixed snapshot of the
            // ECU ids.
            Object[] keys = MainActivity.sessionMap.keySet().toArray();
            int i = keys.length;
            for (int j = 0; j < i; j++) {
                Integer key = (Integer)keys[j];
                DtcGroups dtcGroups = MainActivity.sessionMap.get(key).dtcGroups;
                dtcGroups.firstGroup.clearCodes();
                dtcGroups.secondGroup.clearCodes();
                dtcGroups.thirdGroup.clearCodes();
                MainActivity.sessionMap.get(key).records.clear();
                // An index of -1 leaves no record selected once the list is empty.
                MainActivity.sessionMap.get(key).records.setSelectedIndex(-1);
            }
        }
        // This is set outside the lock, after every session has been emptied.
        MainActivity.needsClearCodes = true;
        dialog.dismiss();
    }
}
