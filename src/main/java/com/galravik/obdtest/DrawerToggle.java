/*
 * Responds to the navigation drawer opening and closing by updating the action bar and options
 * menu of the MainActivity it holds.
 */
package com.galravik.obdtest;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

final class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout) {
        super(hostActivity, drawerLayout);
        this.activity = activity;
    }

    public final void onDrawerClosed() {
        // Puts back the activity's stored title when the drawer closes, then makes the options
        // menu rebuild.
        this.activity.getActionBar().setTitle(this.activity.title);
        this.activity.invalidateOptionsMenu();
    }

    /**
     * Rebuilds the menu, then calls MainActivity.drawerOpened().
     */
    public final void onDrawerOpened() {
        this.activity.invalidateOptionsMenu();
        MainActivity.drawerOpened();
    }
}
