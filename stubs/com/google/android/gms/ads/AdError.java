// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdError); no ad SDK is bundled.
package com.google.android.gms.ads;

/**
 * An error reported by the ad SDK: a code, a message and the domain that raised it.
 */
public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return domain + " error " + code + ": " + message;
    }
}
