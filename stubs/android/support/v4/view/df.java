// Stand-in for the support-v4 library's page-change listener (published name
// ViewPager.OnPageChangeListener), under the minified name "df" the app implements. No registry
// serves the shrunk library, so this interface has just the members PagerChangeListener overrides.
package android.support.v4.view;

public interface df {
    /** Page scrolled: position and offset. */
    void a(int position, float positionOffset);

    /** Page selected. */
    void a(int position);

    /** Scroll state changed. */
    void b(int state);
}
