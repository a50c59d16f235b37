/*
 * Forwards every touch on a cell to a gesture detector, and the detector's return value tells the
 * view whether the event was consumed.
 */
package com.galravik.obdtest;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class CellTouchListener implements View.OnTouchListener {
	final LiveDataGridCell cell;
	final GestureDetector detector;

	CellTouchListener(LiveDataGridCell cell, GestureDetector detector) {
		this.cell = cell;
		this.detector = detector;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motion) {
		return detector.onTouchEvent(motion);
	}
}
