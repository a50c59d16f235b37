// Stand-in for the support-v4 library's PagerAdapter. The library is served only as an AAR, which
// a plain javac/Maven class path cannot use, so this is a small base class of our own with just
// the members BrandPagerAdapter overrides, in the forms it overrides them.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The library's destroyItem also takes a position, and its getItemPosition takes the page object.
 */
public abstract class PagerAdapter {
    /** Number of pages. */
    public abstract int getCount();

    /** Whether the page view belongs to the page object. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Position of a page after a data change; -1 = unchanged, -2 = gone. */
    public int getItemPosition() {
        return -1;
    }

    /** Creates the page for the position (the adapter adds its view to the container). */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page object from the container. */
    public abstract void destroyItem(ViewGroup container, Object object);
}
