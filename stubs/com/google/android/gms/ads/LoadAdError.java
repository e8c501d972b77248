// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError); no ad SDK is bundled.
package com.google.android.gms.ads;

/**
 * An error that ended an ad load.
 */
public class LoadAdError extends AdError {

    /** The SDK's code for a load that found no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
