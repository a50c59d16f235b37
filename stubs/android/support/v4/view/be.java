// Stand-in for the support-v4 library's pager adapter (published name PagerAdapter), under the
// minified name "be" the app extends. No registry serves the shrunk library, so this is a small
// base class of our own with just the members BrandPagerAdapter overrides.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class be {
    /** Number of pages. */
    public abstract int a();

    /** Whether the page view belongs to the page object. */
    public abstract boolean a(View view, Object object);

    /** Position of a page after a data change; -1 = unchanged, -2 = gone. */
    public int b() {
        return -1;
    }

    /** Creates the page for the position (the adapter adds its view to the container). */
    public abstract Object a(ViewGroup container, int position);

    /** Removes the page object from the container. */
    public abstract void a(ViewGroup container, Object object);
}
