package com.galravik.obdtest;

import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

final class ModeSelectedListener
        implements AdapterView.OnItemSelectedListener
{

    final MainActivity activity;

    ModeSelectedListener(MainActivity paramMainActivity) {
        activity = paramMainActivity;
    }

    /**
     * Positions 0 to 4 each get their own spinner background; any other position keeps the current
     * one.
     */
    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        String str1 = MainActivity.getModeName(activity);
        String str2 = MainActivity.getModePrefix();
        switch (paramInt) {
            default:
                break;
            case 0:
                paramAdapterView.setBackgroundResource(R.drawable.spin_bg_pids_one);
                break;
            case 1:
                paramAdapterView.setBackgroundResource(R.drawable.spin_bg_pids_two);
                break;
            case 2:
                paramAdapterView.setBackgroundResource(R.drawable.spin_bg_pids_three);
                break;
            case 3:
                paramAdapterView.setBackgroundResource(R.drawable.spin_bg_pids_four);
                break;
            case 4:
                paramAdapterView.setBackgroundResource(R.drawable.spin_bg_pids_five);
                break;
        }
        // Screens are numbered from 1, so position 0 is reported and shown as screen 1, e.g.
        // "prefix-name-1".
        paramInt++;
        MainActivity.trackEvent("click", String.format(Locale.US, "%s-%s-%d", str2, str1, paramInt), MainActivity.getStatusText());
        activity.showScreen(paramInt);
    }

    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
