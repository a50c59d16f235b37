// Stand-in for Google Play services' AdRequest (play-services-ads), which is not served here. The
// stand-in AdView loads no real ads, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    /**
     * Offers no options, where the SDK's Builder also adds keywords, extras and a content URL.
     */
    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
