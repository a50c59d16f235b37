/*
 * Click handler for a view tied to a menu item: each click asks the activity to toggle the
 * connection and passes that menu item along.
 */
package com.galravik.obdtest;

import android.view.MenuItem;
import android.view.View;

final class MenuItemClickListener
        implements View.OnClickListener
{
    final MainActivity activity;
    final MenuItem menuItem;

    MenuItemClickListener(MainActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    public final void onClick(View view) {
        activity.toggleConnection(menuItem);
    }

}
