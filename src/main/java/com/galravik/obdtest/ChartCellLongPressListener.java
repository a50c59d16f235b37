/*
 * Turns a long press on a chart list cell into a drag of that cell: it refreshes the drag
 * listeners for chart mode, starts a drag with an empty plain-text clip, then vibrates for 50 ms.
 */
package com.galravik.obdtest;

import android.content.ClipData;
import android.content.Context;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ChartCellLongPressListener extends GestureDetector.SimpleOnGestureListener
{
    final ChartListCell cell;

    ChartCellLongPressListener(final ChartListCell cell)
    {
        super();
        this.cell = cell;
    }

    @Override
    public final void onLongPress(final MotionEvent event)
    {
        MainActivity.updateDragListeners(DisplayMode.Chart);
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(this.cell);
        // The cell is both the drag shadow and the drag's local state, which
        // DragEvent.getLocalState returns during the drag.
        this.cell.startDrag(data, shadowBuilder, this.cell, 0);
        Vibrator vibrator = (Vibrator)MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50L);
    }
}
