/*
 * A LinearLayout with no added behavior, built from XML through the two-argument constructor.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MonitorsDataGridCell extends LinearLayout {
    public MonitorsDataGridCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }
}
