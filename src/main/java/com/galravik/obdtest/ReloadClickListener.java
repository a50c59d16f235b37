package com.galravik.obdtest;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads the data of the saved screen, not the one currently shown.
     */
    public final void onClick(View paramView) {
        MainActivity.trackEvent("click", "reload", MainActivity.getStatusText());
        switch (MainActivity.getSavedScreen()) {
            // Screens without a case here, such as Info, trigger no reload.
            default:
                break;
            case Pids:
                activity.reloadPidData();
                break;
            case Dtcs:
                MainActivity.reloadDtcData();
                break;
            case Gauges:
                activity.reloadGaugeData();
                break;
            case Monitors:
                activity.reloadMonitorData();
                break;
            case Mode09:
                activity.reloadMode09Data();
                break;
        }
    }

}
