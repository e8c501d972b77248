// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAdLoadCallback); no ad SDK is bundled.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Result of {@link RewardedAd#load}: the loaded ad or the error that ended the load.
 */
public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
