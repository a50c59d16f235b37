/*
 * Supplies a spinner with one text cell per oxygen-sensor key of the current session. Both the
 * count and each label read the session under MainActivity.sessionLock, so they see the same
 * session state. getItem and getView both build their text through getBankSensorLabel.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * Spinner entries for the keys of oxygenSensors, each labelled by bank and sensor. No session gives
 * no entries.
 */
public final class BankSensorAdapter extends BaseAdapter implements
		SpinnerAdapter {

	@Override
	public final Object getItem(int location) {
		return BankSensorAdapter.getBankSensorLabel(location);
	}

	@Override
	public final int getCount() {
		synchronized (MainActivity.sessionLock) {
			int result = 0;
			DiagnosticData session = MainActivity.getCurrentSession();
			if (session != null) {
				result = session.oxygenSensors.size();
			}

			return result;
		}
	}

	@SuppressLint("DefaultLocale")
	private static String getBankSensorLabel(int location) {
		synchronized (MainActivity.sessionLock) {
			DiagnosticData session = MainActivity.getCurrentSession();
			if (session != null) {
				ParameterMap sensors = session.oxygenSensors;
				if (location < sensors.size()) {
					// The position is matched to a key by its place in keySet iteration order. A
					// new array is built on every call, so each lookup costs time in proportion to
					// the size.
					int key = (Integer) sensors.keySet().toArray()[location];

					// The bank and the sensor numbers both come from the map's filter, which
					// splits the single integer key into its two indices.
					int bank = sensors.filter.quotientIndex(key);
					int sensor = sensors.filter.remainderIndex(key);
					return String.format(Locale.US, "Bank %d - Sensor %d",
							bank, sensor);
				}
			}

			// This is reached when there is no session or when the position is not below the size.
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) view;

		if (cell == null) {
			// A recycled cell is reused as it is. Otherwise a new one is inflated with
			// attachToRoot false, because the spinner attaches it itself.
			cell = (LinearLayout) MainActivity.instance
					.getLayoutInflater().inflate(R.layout.bank_sensor_cell,
							parent, false);
		}

		TextView label = (TextView) cell
				.findViewById(R.id.item_label_bank_sensor);

		String item = BankSensorAdapter.getBankSensorLabel(position);
		// A null label clears the text, so a recycled cell never shows a stale entry.
		if (item != null) {
			label.setText(item);
		} else {
			label.setText("");
		}
		return cell;
	}
}
