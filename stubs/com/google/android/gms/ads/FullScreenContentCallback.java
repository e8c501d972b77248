// Stand-in for Google Mobile Ads (com.google.android.gms.ads.FullScreenContentCallback); no ad SDK is bundled.
package com.google.android.gms.ads;

/**
 * Callbacks of a full-screen ad while it is shown. Subclasses override the events they need.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    /**
     * Lacks the SDK's onAdClicked and onAdImpression callbacks.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
