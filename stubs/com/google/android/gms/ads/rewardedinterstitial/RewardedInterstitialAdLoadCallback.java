// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback); no ad SDK is bundled.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Result of {@link RewardedInterstitialAd#load}: the loaded ad or the error that ended the load.
 */
public abstract class RewardedInterstitialAdLoadCallback {

    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
