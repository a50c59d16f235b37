/*
 * Reacts to a choice in the ECU spinner. Under the session lock it maps the position to an ECU id,
 * stores that id as the selected ECU and logs it. Outside the lock it refreshes only the view that
 * belongs to the current screen, and then the action bar title.
 */
package com.galravik.obdtest;

import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

final class EcuSelectedListener
        implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;
    final EcuSpinnerAdapter ecuAdapter;

    EcuSelectedListener(MainActivity activity, EcuSpinnerAdapter ecuAdapter) {
        this.activity = activity;
        this.ecuAdapter = ecuAdapter;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        synchronized (MainActivity.sessionLock)
        {
            // The adapter turns the spinner position into an ECU id; the position itself is not
            // the id.
            Integer key = ecuAdapter.ecuAt(position);
            SessionMap sessionMap = MainActivity.sessionMap;
            sessionMap.setSelectedEcuId(key);
            // %X writes the id in uppercase hex after the protocol, so an id of 2024 is logged as
            // 7E8.
            MainActivity.trackEvent("click", "ecu", String.format(Locale.US, "%s:%X", MainActivity.protocol.toString(), key));
        }
        // Screens without a case here get no view refresh; only the title below is updated.
        switch (MainActivity.getScreen()) {
            default:
                break;
            case LIVE_DATA:
                // On the live data screen the whole screen is reloaded, not just its views.
                activity.reloadScreen(true, true, null);
                break;
            case FREEZE_FRAME:
                activity.refreshPidViews();
                break;
            case DTCS:
                activity.updateDtcTabs();
                break;
            case OXYGEN_SENSORS:
                activity.refreshOxygenViews();
                break;
            case MONITORS:
                activity.refreshMonitorView();
                break;
            case VIN_CALID_CVN_PERF:
                activity.refreshMode09View();
                break;
        }
        MainActivity.updateActionBarTitle();
    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
