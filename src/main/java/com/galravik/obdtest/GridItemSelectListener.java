package com.galravik.obdtest;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

final class GridItemSelectListener implements AdapterView.OnItemSelectedListener {
    final GridView gridView;

    GridItemSelectListener(DisplayFragment display, GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Holds sessionLock across the null check, the selection change and the refresh. With no
        // session the selection is ignored.
        synchronized (MainActivity.sessionLock) {
            DiagnosticData session = MainActivity.getCurrentSession();
            // The grid's adapter must be a DataListAdapter or the cast throws.
            if (session != null) {
                session.oxygenSensors.setSelectedIndex(position);
                ((DataListAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
