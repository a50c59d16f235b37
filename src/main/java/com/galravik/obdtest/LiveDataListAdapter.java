/*
 * Feeds the current session's sorted parameters into a list of live-data cells. Every read takes
 * the session lock and fetches the session again, so the count and the items follow whichever
 * session is current. A missing session shows as an empty list.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class LiveDataListAdapter extends BaseAdapter {

	private Context context;
	@Override
	public final Object getItem(int i) {
		return getLiveDataAt(i);
	}

	public LiveDataListAdapter(Context c) {
		super();
		this.context = c;
	}

	@Override
	public final int getCount() {
		synchronized (MainActivity.sessionLock) {
			DiagnosticData data = MainActivity.getCurrentSession();
			return data == null ? 0 : data.catalog.sortedParameters.size();
		}
	}

	private static ValueBlock getLiveDataAt(int position) {
		synchronized (MainActivity.sessionLock) {
			DiagnosticData data = MainActivity.getCurrentSession();
			ValueBlock param = null;
			if (data != null && (position >= 0 && position < data.catalog.sortedParameters.size()))
				param = (ValueBlock) data.catalog.sortedParameters.toArray()[position];
			return param;
		}
	}

	@Override
	public final long getItemId(int i) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		LiveDataGridCell cell = (LiveDataGridCell) view;
		ValueBlock item = getLiveDataAt(position);
		// A new cell is inflated only when no recycled view is passed in. The cell is then bound,
		// to null if the position is out of range.
		if (cell == null) {
			LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();
			cell = (LiveDataGridCell) inflater.inflate(
					R.layout.live_data_cell, parent, false);
		}
		cell.bindItem(item);
		return cell;
	}
}
