/*
 * A list cell that holds one ValueBlock and supplies the number formatter that picks decimal
 * places by magnitude, which GaugeView and LiveDataGridCell use for values and tick labels.
 */
package com.galravik.obdtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Locale;

public class ChartListCell extends LinearLayout {
	public ValueBlock item = null;

	@SuppressLint("DefaultLocale")
	public static String formatValue(Float value) {
		float abs = value < 0 ? -value : value;
		// Fewer decimals as magnitude grows: 0.5 gives 0.5000, 42.37 gives 42.4 and 1500 gives
		// 1500, while magnitudes of a million or more use Float.toString.
		return	abs < 0.00001f ? String.format(Locale.US, "%.0f", value) :
				abs < 0.001f ? String.format(Locale.US, "%.6f", value) :
				abs < 1 ? String.format(Locale.US, "%.4f", value) :
				abs < 100 ? String.format(Locale.US, "%.1f", value) :
				abs < 10000 ? String.format(Locale.US, "%.0f", value) :
				abs < 1000000 ? String.format(Locale.US, "%g", value) :
				value.toString();
	}

	public ChartListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
