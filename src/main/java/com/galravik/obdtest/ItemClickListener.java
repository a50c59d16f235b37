/*
 * Sends a list item click to MainActivity.showScreen with the clicked position, so the screen
 * chosen follows the item's position, not its row id.
 */
package com.galravik.obdtest;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    private ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused; it only selects this package-visible constructor.
     */
    ItemClickListener(MainActivity activity, byte b) {
        this(activity);
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.showScreen(position);
    }
}
