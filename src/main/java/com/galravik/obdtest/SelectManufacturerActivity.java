package com.galravik.obdtest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

public class SelectManufacturerActivity extends Activity {
    /**
     * Selector for the manufacturer / vehicle
     *
     * @param savedInstanceState The saved instance state (we do not care)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitors_select_manufacturer);
        this.setTitle("Select Manufacturer");

        final GridView gView = (GridView) findViewById(R.id.manufacturerGridContents);
        // Grid items cast their context to this class, so they must be inflated with this activity
        // as their context.
        gView.setAdapter(new ManufacturerGridAdapter(this));
    } // End onCreate function
}
