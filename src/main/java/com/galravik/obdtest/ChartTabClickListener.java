/*
 * Switches the live screen to chart mode on click: MainActivity sets, applies and then saves the
 * mode.
 */
package com.galravik.obdtest;

import android.view.View;

final class ChartTabClickListener implements View.OnClickListener {
    ChartTabClickListener(DisplayFragment display) {

    }

    @Override
    public final void onClick(View v) {
        MainActivity.setLiveScreen(DisplayMode.Chart);
        MainActivity.applyDisplayMode(DisplayMode.Chart);
        MainActivity.saveLiveScreen(DisplayMode.Chart);
    }
}
