/*
 * A square grid cell that pairs a GaugeView with one ValueBlock and its value range holder.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

public class GaugeGridCell extends LinearLayout {
	GaugeView gauge;
	public Map.Entry<ValueBlock, ValueRangeHolder> entry;

	public GaugeGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The gauge child can be found only after inflation has finished.
		gauge = (GaugeView) findViewById(R.id.gauge1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both dimensions makes the cell as tall as it is wide.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
