/*
 * An ad listener that, once an ad has loaded, turns on the shared multiPane flag and refreshes the
 * main screen.
 */
package com.galravik.obdtest;

import com.google.android.gms.ads.AdListener;

/**
 * onAdClosed, onAdFailedToLoad, onAdLeftApplication and onAdOpened only call the superclass;
 * only onAdLoaded adds behaviour.
 */
final class InterstitialAdListener
        extends AdListener
{

    InterstitialAdListener() {
    }

    public final void onAdClosed() {
        super.onAdClosed();
    }

    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    public final void onAdOpened() {
        super.onAdOpened();
    }

    public final void onAdLoaded() {
        super.onAdLoaded();
        // The flag is set before refreshScreen runs, so the refresh reads the new value.
        MainActivity.multiPane = true;
        MainActivity.refreshScreen();
    }
}
