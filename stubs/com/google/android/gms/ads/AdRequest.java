// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest); no ad SDK is bundled.
package com.google.android.gms.ads;

/**
 * The targeting information sent with an ad load. The stand-in carries none.
 */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
