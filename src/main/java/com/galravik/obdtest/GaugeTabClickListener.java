/*
 * Switches the live screen to gauge mode on click: MainActivity sets, applies and then saves the
 * mode.
 */
package com.galravik.obdtest;

import android.view.View;

final class GaugeTabClickListener implements View.OnClickListener {
    GaugeTabClickListener(DisplayFragment display) {

    }

    @Override
    public final void onClick(View v) {
        MainActivity.setLiveScreen(DisplayMode.Gauge);
        MainActivity.applyDisplayMode(DisplayMode.Gauge);
        MainActivity.saveLiveScreen(DisplayMode.Gauge);
    }
}
