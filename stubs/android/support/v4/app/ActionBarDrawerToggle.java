// Stand-in for the support-v4 library's ActionBarDrawerToggle. The library is served only as an
// AAR, which a plain javac/Maven class path cannot use, so this base registers itself as the
// drawer's listener; onDrawerOpened() and onDrawerClosed() are empty here and overridden by
// DrawerToggle (without the drawer view argument, which the app does not use).
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

public class ActionBarDrawerToggle {
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        // The library's toggle leaves registration to the caller's own setDrawerListener call.
        drawerLayout.setDrawerListener(this);
    }

    /** Called when the drawer has opened. */
    public void onDrawerOpened() {
    }

    /** Called when the drawer has closed. */
    public void onDrawerClosed() {
    }
}
