/*
 * A GridView subclass that adds nothing beyond the inflation constructor.
 */
package com.galravik.obdtest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LiveDataGrid extends GridView {
	public LiveDataGrid(Context c, AttributeSet attrs) {
		super(c, attrs);
	}
}
