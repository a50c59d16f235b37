/*
 * Handles the reload button. It logs the click and starts the reload that matches the saved
 * screen, using the activity's instance method for most screens and the static method for DTCs.
 */
package com.galravik.obdtest;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        MainActivity.trackEvent("click", "reload", MainActivity.getStatusText());
        // The saved screen, not the current screen, decides which data is reloaded.
        switch (MainActivity.getSavedScreen()) {
            // Screens without a case here, SETTINGS and LIVE_DATA, trigger no reload.
            default:
                break;
            case FREEZE_FRAME:
                activity.reloadFreezeData();
                break;
            case DTCS:
                MainActivity.reloadDtcData();
                break;
            case OXYGEN_SENSORS:
                activity.reloadOxygenData();
                break;
            case MONITORS:
                activity.reloadMonitorData();
                break;
            case VIN_CALID_CVN_PERF:
                activity.reloadMode09Data();
                break;
        }
    }

}
