/*
 * Handles a choice in the mode spinner. It gives the spinner the background drawable for the
 * chosen position, logs the choice with the mode prefix and name, and asks the activity to show
 * the matching screen.
 */
package com.galravik.obdtest;

import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

final class ModeSelectedListener
        implements AdapterView.OnItemSelectedListener
{

    final MainActivity activity;

    ModeSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String modeName = MainActivity.getModeName(activity);
        String modePrefix = MainActivity.getModePrefix();
        // Positions 0 to 4 each have their own background; any other position keeps the current
        // one.
        switch (position) {
            default:
                break;
            case 0:
                parent.setBackgroundResource(R.drawable.spin_bg_pids_one);
                break;
            case 1:
                parent.setBackgroundResource(R.drawable.spin_bg_pids_two);
                break;
            case 2:
                parent.setBackgroundResource(R.drawable.spin_bg_pids_three);
                break;
            case 3:
                parent.setBackgroundResource(R.drawable.spin_bg_pids_four);
                break;
            case 4:
                parent.setBackgroundResource(R.drawable.spin_bg_pids_five);
                break;
        }
        // The position is shifted to one-based here: position 0 becomes 1, is logged as
        // prefix-name-1 and is passed to showScreen as 1.
        position++;
        MainActivity.trackEvent("click", String.format(Locale.US, "%s-%s-%d", modePrefix, modeName, position), MainActivity.getStatusText());
        activity.showScreen(position);
    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
