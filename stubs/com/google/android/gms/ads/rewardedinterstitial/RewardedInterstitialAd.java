// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd); no ad SDK is bundled.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * An interstitial ad that grants a reward. With no ad SDK behind it, every load fails at once with
 * "no fill", so no instance ever exists, no ad is shown and no reward is earned.
 */
public abstract class RewardedInterstitialAd {

    /** Loads an ad for the unit; here the callback is told at once that there is no ad. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        // Fails before load returns; the SDK calls back later and may fill.
        loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill.",
                "com.google.android.gms.ads"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
