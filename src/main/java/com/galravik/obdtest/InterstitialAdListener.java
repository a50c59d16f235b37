package com.galravik.obdtest;

import com.google.android.gms.ads.AdListener;

/**
 * Methods a, b and c only call the superclass; only d adds behaviour.
 */
final class InterstitialAdListener
        extends AdListener
{

    InterstitialAdListener() {
    }

    public final void a() {
        super.a();
    }

    public final void onAdFailedToLoad(int paramInt) {
        super.onAdFailedToLoad(paramInt);
    }

    public final void b() {
        super.b();
    }

    public final void c() {
        super.c();
    }

    /**
     * Sets multiPane before refreshScreen, so the redraw uses the new value.
     */
    public final void d() {
        super.d();
        MainActivity.multiPane = true;
        MainActivity.refreshScreen();
    }
}
