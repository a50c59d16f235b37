/*
 * Switches the live screen to list mode on click: MainActivity sets, applies and then saves the
 * mode.
 */
package com.galravik.obdtest;

import android.view.View;

final class ListTabClickListener implements View.OnClickListener {
    ListTabClickListener(DisplayFragment display) {

    }

    @Override
    public final void onClick(View v) {
        MainActivity.setLiveScreen(DisplayMode.List);
        MainActivity.applyDisplayMode(DisplayMode.List);
        MainActivity.saveLiveScreen(DisplayMode.List);
    }
}
