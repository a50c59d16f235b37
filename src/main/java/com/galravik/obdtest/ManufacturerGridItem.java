package com.galravik.obdtest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ManufacturerGridItem extends LinearLayout {
    /**
     * Grid item view for select a manufacturer/vehicle
     *
     * @param context The current context
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ManufacturerGridItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with a SelectManufacturerActivity as its context; any other
        // context makes this cast throw ClassCastException.
        SelectManufacturerActivity activity = (SelectManufacturerActivity) context;
        ManufacturerClickListener clickListener = new ManufacturerClickListener(this, activity);
        this.setOnClickListener(clickListener);
    }
}
