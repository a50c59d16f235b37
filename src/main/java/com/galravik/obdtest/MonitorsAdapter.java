/*
 * Shows the current session's test results in a grid, one cell per result. Each cell has a
 * description, a value, min and max limits, and a red or green background. getCount and getMonitor
 * both walk the outer map in the same order under MainActivity.sessionLock, so positions line up.
 * getView resolves each position through getMonitor.
 */
package com.galravik.obdtest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Flattens monitorResults, a map of maps, into one list. The count is the sum of the inner sizes, in
 * outer then inner key order.
 */
public final class MonitorsAdapter extends BaseAdapter {

	@Override
	public final Object getItem(int location) {
		return MonitorsAdapter.getMonitor(location);
	}

	@Override
	public final int getCount() {
		synchronized (MainActivity.sessionLock) {
			int result = 0;
			DiagnosticData session = MainActivity.getCurrentSession();
			if (session != null) {
				// For example, inner maps of sizes 2 and 3 give a count of 5.
				for (Object mil : session.monitorResults.keySet().toArray()) {
					result += session.monitorResults.get(mil).size();
				}
			}

			return result;
		}
	}

	private static TestResult getMonitor(int location) {
		synchronized (MainActivity.sessionLock) {
			DiagnosticData session = MainActivity.getCurrentSession();
			if (session != null) {
				for (Object mil : session.monitorResults.keySet().toArray()) {
					// Each inner map whose size does not exceed location is skipped, and its size
					// is subtracted. For example, location 3 with sizes 2 and 3 becomes 1 in the
					// second map and returns that map's second entry.
					if (location < session.monitorResults.get(mil).size()) {
						// The inner keys must be Integers, or the cast throws.
						int key = (Integer) session.monitorResults.get(mil)
								.keySet().toArray()[location];
						return session.monitorResults.get(mil).get(key);
					}

					location -= session.monitorResults.get(mil).size();
				}
			}

			// A position at or beyond the total count, or a missing session, gives null.
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		// A recycled view must be a MonitorsDataGridCell, or the cast throws.
		MonitorsDataGridCell gridViewItem = (MonitorsDataGridCell) view;

		if (gridViewItem == null) {

			gridViewItem = (MonitorsDataGridCell) MainActivity.instance
					.getLayoutInflater()
					.inflate(R.layout.monitors_data_grid_cell, parent, false);
		}

		TestResult item = MonitorsAdapter.getMonitor(position);
		// With no result, the cell keeps whatever it showed before.
		if (item != null) {
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView) gridViewItem
					.findViewById(R.id.monitors_data_grid_cell_container);

			TextView description = (TextView) gridViewItem
					.findViewById(R.id.monitor_data_grid_cell_description);

			TextView value = (TextView) gridViewItem
					.findViewById(R.id.monitor_data_grid_cell_value);

			TextView minVal = (TextView) gridViewItem
					.findViewById(R.id.monitor_data_grid_cell_min_value);

			TextView maxVal = (TextView) gridViewItem
					.findViewById(R.id.monitor_data_grid_cell_max_value);

			description.setText(item.description);
			value.setText("value: " + item.value + " " + item.unit);
			// An empty limit is shown as "---". A null limit would throw here.
			if (item.lowLimit.equalsIgnoreCase("")) {
				minVal.setText("min: ---");
			} else {
				minVal.setText("min: " + item.lowLimit + " " + item.unit);
			}

			if (item.highLimit.equalsIgnoreCase("")) {
				maxVal.setText("max: ---");
			} else {
				maxVal.setText("max: " + item.highLimit + " " + item.unit);
			}

			// outOfRange alone picks the background: red when true, green when false.
			if (item.outOfRange) {
				horizontalScrollView
						.setBackgroundResource(R.drawable.icon_data_bg_red);
			} else {
				horizontalScrollView
						.setBackgroundResource(R.drawable.icon_data_bg_green);
			}
		}
		return gridViewItem;
	}
}
