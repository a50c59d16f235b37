package com.galravik.obdtest;

import android.app.Fragment;
import android.widget.GridView;

final class GridRefresher implements Runnable {
    final MainActivity activity;
    final int ecuId;
    final String key;
    final String value;

    GridRefresher(MainActivity activity, int ecuId, String key, String value) {
        this.activity = activity;
        this.ecuId = ecuId;
        this.key = key;
        this.value = value;
    }

    public final void run() {
        // The value is stored before any view lookup, so it is kept even when the fragment or grid
        // is absent.
        MainActivity.getSession(this.ecuId).ecuNames.put(this.key, this.value);
        Fragment f = this.activity.getFragmentManager().findFragmentById(R.id.fragment);
        if (f != null) {
            GridView myGrid = (GridView) f.getView().findViewById(R.id.grid_mode09);
            // The grid's adapter must be a KeyValueAdapter for this cast to succeed.
            if (myGrid != null) {
                ((KeyValueAdapter) myGrid.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
