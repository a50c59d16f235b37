/*
 * Updates the connect status text and button on a fragment according to MainActivity.activeId,
 * then reloads the database cache. In the normal and quaternary states the button is shown, and it
 * gets the shared click listener once the relevant list has entries: products on Amazon devices,
 * vehicle info elsewhere. In the secondary and tertiary states the button is hidden, its listener
 * is cleared and a device-specific message is shown. Any other activeId leaves the views as they
 * are.
 */
package com.galravik.obdtest;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class ConnectButtonUpdater implements Runnable {
    final MainActivity activity;

    ConnectButtonUpdater(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Fragment f = this.activity.getFragmentManager().findFragmentById(2131558483);
        // Views are changed only when the fragment exists and is visible. Otherwise run goes
        // straight to the cache reload.
        if (f != null && f.isVisible()) {
            View view = f.getView();
            TextView statusText = (TextView) view.findViewById(2131558578);
            Button button = (Button) view.findViewById(2131558579);
            if (statusText == null || button == null) {
                return;
            }
            synchronized (MainActivity.activeId) {
                if (MainActivity.activeId == MainActivity.normalId || MainActivity.activeId == MainActivity.quaternaryId) {
                    statusText.setText(MainActivity.instance.getString(2131099737));
                    // 0 is View.VISIBLE. The listener is attached only when the list is non-empty
                    // and a listener exists. If not, whatever listener the button already had
                    // stays in place.
                    button.setVisibility(0);
                    if (MainActivity.isAmazonDevice()) {
                        synchronized (MainActivity.products) {
                            if (MainActivity.products.size() > 0 && MainActivity.clickListener != null) {
                                button.setOnClickListener(MainActivity.clickListener);
                            }
                        }
                    } else {
                        synchronized (MainActivity.vehicleInfo) {
                            if (MainActivity.vehicleInfo.size() > 0 && MainActivity.clickListener != null) {
                                button.setOnClickListener(MainActivity.clickListener);
                            }
                        }
                    }
                } else if (MainActivity.activeId == MainActivity.secondaryId) {
                    if (MainActivity.isAmazonDevice()) {
                        statusText.setText(this.activity.getString(2131099738));
                    } else {
                        statusText.setText(this.activity.getString(2131099739));
                    }
                    // 8 is View.GONE. Clearing the listener means that when the button is shown
                    // again, it gets no listener until the list check passes.
                    button.setVisibility(8);
                    button.setOnClickListener(null);
                } else if (MainActivity.activeId == MainActivity.tertiaryId) {
                    if (MainActivity.isAmazonDevice()) {
                        statusText.setText(this.activity.getString(2131099738));
                    } else {
                        statusText.setText(this.activity.getString(2131099740));
                    }
                    button.setVisibility(8);
                    button.setOnClickListener(null);
                }
            }
        }
        // Runs whether or not the fragment was visible, so every run reloads the cache.
        MainActivity.loadDatabaseCache();
    }
}
