/*
 * Feeds a list with one row per value block in the selected oxygen-sensor map of the current
 * session. getCount and getEntry read MainActivity's session under MainActivity.sessionLock.
 * getView turns a block into name, value, min and max texts and tints the row by whether the value
 * lies within its limits.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Adapter for the oxygen-sensor values of the selected bank/sensor of the current session. Its
 * context must be a MainActivity, because getView casts it.
 */
public final class DataListAdapter extends BaseAdapter {
	private Context context;

	public DataListAdapter(Context context) {
		super();
		
		this.context = context;
	}

	@Override
	public final Object getItem(int index) {
		return getEntry(index);
	}
	
	@Override
	public final long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final int getCount() {
		// Holding the session lock keeps the session and its selection from changing between the
		// null checks and the size call; a missing session or selection counts as an empty list.
		synchronized (MainActivity.sessionLock) {
			DiagnosticData session = MainActivity.getCurrentSession();
			
			if (session != null) {
				SelectableTreeMap<ValueBlock> oxygenSensors = session.oxygenSensors.getSelectedValue();
				
				return oxygenSensors == null ? 0 : oxygenSensors.size();
			}
			else {
				return 0;
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		LinearLayout layout;
		
		// Reuses a recycled row when one is given; otherwise it inflates a fresh one without
		// attaching it to the parent, which the list does itself.
		if (convertView == null) {
			LayoutInflater inflater = ((MainActivity)context).getLayoutInflater();
			
			layout = (LinearLayout)inflater.inflate(R.layout.datalistelement, parent, false);
		}
		else {
			layout = (LinearLayout)convertView;
		}
		
		ValueBlock vb = getEntry(index);

		float fMin = vb.minValue.asFloat();
		float fMax = vb.maxValue.asFloat();
		float fVal = vb.formulaValue.asFloat();
		
		// Units and name are stored as numeric ids that lookupString resolves to text.
		String units = MainActivity.lookupString((int)vb.unitsValue.longValue);
		String name = MainActivity.lookupString((int)vb.nameValue.longValue);
		
		// Locale.US keeps a dot as the decimal separator, so 0.45 prints as "value: 0.450"
		// followed by the units text.
		String value = String.format(Locale.US, "value: %.3f %s", fVal, units);
		String min = String.format(Locale.US, "min: %.3f %s", fMin, units);
		String max = String.format(Locale.US, "max: %.3f %s", fMax, units);
		
		TextView nameView = (TextView)layout.findViewById(R.id.valuettime);
		TextView valueView = (TextView)layout.findViewById(R.id.valuetextbottom);
		TextView minView = (TextView)layout.findViewById(R.id.minvaluetextbottom);
		TextView maxView = (TextView)layout.findViewById(R.id.maxvaluetextbottom);
		
		nameView.setText(name);
		valueView.setText(value);
		minView.setText(min);
		maxView.setText(max);
		
		HorizontalScrollView sv = (HorizontalScrollView)layout.findViewById(R.id.datalist_scrollview);
		
		// A value equal to a limit counts as in limits; only a value strictly below min or above
		// max gets the out-of-limits background.
		if (fVal < fMin || fVal > fMax)
			sv.setBackgroundResource(R.drawable.ofl_out_of_limits_light);
		else
			sv.setBackgroundResource(R.drawable.ofl_in_limits_light);
		
		return layout;
	}

	@SuppressLint("DefaultLocale")
	private static ValueBlock getEntry(int index) {
		synchronized (MainActivity.sessionLock) {
			DiagnosticData session = MainActivity.getCurrentSession();

			if (session == null)
				return null;
			
			SelectableTreeMap<ValueBlock> sensorValues = session.oxygenSensors.getSelectedValue();
			
			// Turns the row position into a key through the key set's iteration order, so row i
			// shows the i-th entry of the map; a position past the end yields null.
			if (index < sensorValues.size())
				return sensorValues.get((Integer) sensorValues.keySet().toArray()[index]);
			else
				return null;
		}
	}
}
