/*
 * On long press, starts dragging a live-data cell unless the cell's formula value has LONG type.
 * Before the drag it switches the drop targets' mode, and afterwards it gives a short vibration.
 */
package com.galravik.obdtest;

import android.content.ClipData;
import android.content.Context;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class CellLongPressListener extends GestureDetector.SimpleOnGestureListener {
	final LiveDataGridCell cell;
	final int gridIndex;

	CellLongPressListener(LiveDataGridCell cell) {
		this.cell = cell;
		this.gridIndex = -1;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		if (!cell.item.formulaValue.hasType(ValueType.LONG)) {
			// gridIndex is set to -1 in the only constructor, so this always selects List mode.
			MainActivity.updateDragListeners(gridIndex >= 0 ? DisplayMode.Chart : DisplayMode.List);
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(cell);
			cell.startDrag(data, shadowBuilder, cell, 0);
			Vibrator v = (Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(50L);
		}
	}
}
