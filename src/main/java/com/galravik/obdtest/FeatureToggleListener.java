/*
 * Handles the connect-on-start checkbox. The value is stored only when MainActivity.activeId is
 * the secondary or the tertiary id. Otherwise a dialog says the feature is disabled.
 */
package com.galravik.obdtest;

import android.app.AlertDialog;
import android.widget.CompoundButton;

final class FeatureToggleListener implements CompoundButton.OnCheckedChangeListener {

    FeatureToggleListener(DisplayFragment display) {

    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        synchronized (MainActivity.activeId) {
            if (MainActivity.activeId == MainActivity.secondaryId
                    || MainActivity.activeId == MainActivity.tertiaryId) {
                // The new checked state becomes the setting directly.
                MainActivity.setConnectOnStart(isChecked);
            } else {
                // The dialog only informs the user, and the checkbox keeps whatever state the user
                // gave it.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance,
                        R.style.CustomDialogTheme);
                builder.setTitle(R.string.disabled_feature);
                builder.setMessage(R.string.feature_need_unleashed);
                builder.show();
            }
        }
    }
}
