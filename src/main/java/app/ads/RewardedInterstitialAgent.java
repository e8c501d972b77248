/*
 * Wraps a Google Mobile Ads rewarded interstitial ad in the AdAgent contract, using the same flow
 * as the plain rewarded agent. A load request goes out with the shared AdConfig request, and a
 * successful result is kept in the field and announced to the inherited listener. A later showAd
 * attaches the full-screen callbacks and presents the ad on the given activity. destroyAd unhooks
 * and forgets the ad. rewardState is updated from SDK callbacks while the ad is on screen.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import adconfig.AdConfig;

import util.DebugLog;

public class RewardedInterstitialAgent extends AdAgent {
    private RewardedInterstitialAd rewardedInterstitialAd;
    // 1 once the ad was shown, 2 once the reward was earned
    private int rewardState = 0;

    protected RewardedInterstitialAgent(Context context, String name, String adId, int order, int weight) {
        super(context, name, adId, order, weight);
    }

    @Override
    public int getAdType() {
        // Fixed type code 7, distinct from the 5 of RewardedAdAgent.
        return 7;
    }

    @Override
    protected void loadAd(String adUnitId) {
        // The SDK answers asynchronously: this call returns at once, and either onAdLoaded or
        // onAdFailedToLoad fires later.
        RewardedInterstitialAd.load(getContext(), adUnitId, AdConfig.getAdRequest(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                super.onAdLoaded(rewardedInterstitialAd);
                // The reference is stored before the listener is notified, so showAd can succeed
                // from inside the onAdLoaded notification.
                RewardedInterstitialAgent.this.rewardedInterstitialAd = rewardedInterstitialAd;
                RewardedInterstitialAgent.this.listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves the held ad unchanged and only forwards the error to the
                // listener.
                RewardedInterstitialAgent.this.listener.onAdFailedToLoad(loadAdError);
            }
        });
        if (DebugLog.enabled) {
            Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
        }
    }

    @Override
    protected void destroyAd() {
        RewardedInterstitialAd currentAd = this.rewardedInterstitialAd;
        if (currentAd != null) {
            // The callback is unhooked before the reference is dropped, so the discarded ad stops
            // sending dismiss or failure events to the listener.
            currentAd.setFullScreenContentCallback(null);
            this.rewardedInterstitialAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugLog.enabled) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        RewardedInterstitialAd currentAd = this.rewardedInterstitialAd;
        // With nothing loaded, or after destroyAd, or without an activity, the method returns
        // false and shows nothing.
        if (currentAd == null || activity == null) {
            return false;
        }
        if (DebugLog.enabled) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        // Callbacks must be set before show so that the opened and closed events of this showing
        // reach the listener.
        currentAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                RewardedInterstitialAgent.this.listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show that fails is reported to the listener as a close, just like a dismissal.
                RewardedInterstitialAgent.this.listener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                RewardedInterstitialAgent.this.rewardState = 1;
                RewardedInterstitialAgent.this.listener.onAdOpened();
            }
        });
        currentAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (DebugLog.enabled) {
                    Log.e("RewardAdAgent", "onUserEarnedReward:");
                }
                // The reward callback only records the earned state here; the listener is not
                // called from it.
                RewardedInterstitialAgent.this.rewardState = 2;
            }
        });
        return true;
    }
}
