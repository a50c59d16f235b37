// Stand-in for Google Play services' AdListener (play-services-ads). No registry serves the library
// in a form a plain javac/Maven class path can use, so this base class of our own declares the
// callbacks the app overrides, empty. Nothing in the stand-ins calls them.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
