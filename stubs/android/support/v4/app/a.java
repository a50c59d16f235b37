// Stand-in for the support-v4 library's drawer toggle (published name ActionBarDrawerToggle),
// under the minified name "a" the app extends. No registry serves the shrunk library, so this base
// registers itself as the drawer's listener; b() (drawer opened) and c() (drawer closed) are empty
// here and overridden by DrawerToggle.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

public class a {
    public a(Activity activity, DrawerLayout drawerLayout) {
        drawerLayout.setDrawerListener(this);
    }

    /** Called when the drawer has opened. */
    public void b() {
    }

    /** Called when the drawer has closed. */
    public void c() {
    }
}
