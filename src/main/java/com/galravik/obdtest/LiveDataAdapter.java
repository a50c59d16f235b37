/*
 * Backs the live data grid with the parameters of the current session's current record. getCount
 * and getParameterAt each look up MainActivity.getCurrentSession() and its currentRecord() under
 * MainActivity.sessionLock; a missing session or record gives zero cells. getView inflates or
 * reuses a datagrid_cell and binds the ValueBlock at its position, in the order of the record's
 * parameters set.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class LiveDataAdapter extends BaseAdapter {

    /**
     * Must be the MainActivity, because getView casts it to reach its layout inflater.
     */
    private Context context;

    public LiveDataAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final Object getItem(int position) {
        return getParameterAt(position);
    }

    @Override
    public final int getCount() {
        int count = 0;
        synchronized (MainActivity.sessionLock) {
            DiagnosticData diagnostic = MainActivity.getCurrentSession();
            if (diagnostic != null) {
                LiveDataSet record = diagnostic.currentRecord();
                if (record != null) {
                    count = record.parameters.size();
                }
            }
        }
        return count;
    }

    private static ValueBlock getParameterAt(int index) {
        synchronized (MainActivity.sessionLock) {
            DiagnosticData diagnostic = MainActivity.getCurrentSession();
            if (diagnostic == null) {
                return null;
            }
            LiveDataSet record = diagnostic.currentRecord();
            if (record == null) {
                return null;
            }
            try {
                // An index at or past the size skips the lookup and falls through to return null.
                if (record.parameters.size() > index) {
                    return (ValueBlock) record.parameters.toArray()[index];
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LiveDataGridCell layout = (LiveDataGridCell) convertView;
        // item can be null when there is no session or record, and it is passed to bindItem as is.
        ValueBlock item = getParameterAt(position);

        if (layout == null) {
            layout = (LiveDataGridCell) ((MainActivity) context)
                    .getLayoutInflater().inflate(R.layout.datagrid_cell,
                            parent, false);
        }

        layout.bindItem(item);
        return layout;
    }
}
