/*
 * Backs a grid of gauges, one for each entry in the current session's catalog.pidGroups. getCount
 * and getGaugeEntry read the session under MainActivity.sessionLock. getView binds the entry at a
 * position to a GaugeGridCell and its GaugeView, and gives the cell a new rounded, transparent
 * background on each bind.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;

public final class GaugeAdapter extends BaseAdapter {

	/**
	 * Must be the MainActivity, because getView casts it to use its layout inflater.
	 */
	private Context context;

	public GaugeAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final Object getItem(int i) {
		return getGaugeEntry(i);
	}

	@Override
	public final long getItemId(int id) {
		return 0;
	}

	@Override
	public final int getCount() {
		synchronized (MainActivity.sessionLock) {
			DiagnosticData session = MainActivity.getCurrentSession();
			if (session == null) {
				return 0;
			}
			return session.catalog.pidGroups.size();
		}
	}

	/**
	 * Returns the i-th gauge entry in pidGroups key order, or null when there is no session or i is
	 * past the end.
	 */
	public static Map.Entry<ValueBlock, ValueRangeHolder> getGaugeEntry(int i) {
		synchronized (MainActivity.sessionLock) {
			DiagnosticData session = MainActivity.getCurrentSession();
			if (session == null) {
				return null;
			}
			if (i >= session.catalog.pidGroups.size()) {
				return null;
			}

			// Positions follow the pidGroups key iteration order; a negative i throws
			// ArrayIndexOutOfBoundsException.
			ValueBlock block = (ValueBlock) session.catalog.pidGroups.keySet()
					.toArray()[i];

			// floorEntry with a key already in the map returns that key's own entry, which gives
			// the key and its value together.
			return session.catalog.pidGroups.floorEntry(block);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		GaugeGridCell layout = (GaugeGridCell) convertView;
		if (layout == null) {
			layout = (GaugeGridCell) ((MainActivity) context)
					.getLayoutInflater().inflate(R.layout.gauge_layout, parent,
							false);
		}
		Map.Entry<ValueBlock, ValueRangeHolder> entry = getGaugeEntry(position);
		GaugeView label = layout.gauge;
		// The cell and its gauge get the same entry, so both describe the current position after
		// the cell is recycled.
		layout.entry = entry;
		label.setEntry(entry);

		// Color 0 is fully transparent in ARGB, so the drawable adds only the 10-pixel rounded
		// shape; a new one is made on every bind.
		GradientDrawable border = new GradientDrawable();
		border.setCornerRadius(10);
		border.setColor(0);

		// setBackground needs API 16. Older versions use the deprecated setBackgroundDrawable, and
		// deprecation warnings are suppressed for that call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackground(border);
		} else {
			layout.setBackgroundDrawable(border);
		}

		return layout;
	}
}
