/*
 * On click, shows an error dialog saying that no connection to the Play Store is available. It
 * only informs the user and changes no state.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.view.View;

final class PlayStoreErrorListener implements View.OnClickListener {
    PlayStoreErrorListener(DisplayFragment display) {
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.instance,
                R.style.CustomDialogTheme);

        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setMessage("No connection to play store available");
        alertDialogBuilder.show();
    }
}
