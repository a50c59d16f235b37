/*
 * Feeds each touch event on the view it is attached to into a GestureDetector and reports the
 * detector's result as whether the event was consumed.
 */
package com.galravik.obdtest;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ChartCellTouchListener implements View.OnTouchListener
{
    final GestureDetector detector;
    final ChartListCell cell;

    ChartCellTouchListener(final ChartListCell cell, final GestureDetector detector)
    {
        this.cell = cell;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event)
    {
        return this.detector.onTouchEvent(event);
    }
}
