// Stand-in for Google Play services' AdListener (play-services-ads). The app overrides its
// callbacks by the minified names a/b/c/d that no published library has, so this base class of
// our own declares them, empty. Nothing in the stand-ins calls them.
package com.google.android.gms.ads;

public class AdListener {
    /** Ad closed. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** Left the application. */
    public void b() {
    }

    /** Ad opened. */
    public void c() {
    }

    /** Ad loaded. */
    public void d() {
    }
}
