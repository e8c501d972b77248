/*
 * Adapts a Google Mobile Ads rewarded ad to the AdAgent contract. loadAd asks the SDK for an ad
 * with the shared AdConfig request, keeps the result and tells the inherited listener. showAd can
 * present the ad only after that: it wires the full-screen callbacks to the listener, then calls
 * show. destroyAd detaches the held ad and drops it. rewardState is written from the SDK callbacks
 * during a show.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adconfig.AdConfig;

import util.DebugLog;

public class RewardedAdAgent extends AdAgent {
    private RewardedAd rewardedAd;
    // 1 once the ad was shown, 2 once the reward was earned
    private int rewardState = 0;

    protected RewardedAdAgent(Context context, String name, String adId, int order, int weight) {
        super(context, name, adId, order, weight);
    }

    @Override
    public int getAdType() {
        // Fixed type code for this agent; it differs from the 7 returned by
        // RewardedInterstitialAgent.
        return 5;
    }

    @Override
    protected void loadAd(String adUnitId) {
        // The load is asynchronous: this method returns right after the request, and the outcome
        // arrives later through one of the two callbacks below.
        RewardedAd.load(getContext(), adUnitId, AdConfig.getAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // The ad is stored before the listener is told, so a showAd triggered from
                // onAdLoaded already finds it.
                RewardedAdAgent.this.rewardedAd = rewardedAd;
                RewardedAdAgent.this.listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                RewardedAdAgent.this.listener.onAdFailedToLoad(loadAdError);
            }
        });
        if (DebugLog.enabled) {
            Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
        }
    }

    @Override
    protected void destroyAd() {
        RewardedAd currentAd = this.rewardedAd;
        if (currentAd != null) {
            // Clearing the callback first means the dropped ad no longer reports its full-screen
            // events to the listener.
            currentAd.setFullScreenContentCallback(null);
            this.rewardedAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugLog.enabled) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        RewardedAd currentAd = this.rewardedAd;
        // Returns false without showing when no ad has loaded yet, when destroyAd has run, or when
        // no activity is given.
        if (currentAd == null || activity == null) {
            return false;
        }
        if (DebugLog.enabled) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        currentAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                RewardedAdAgent.this.listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show is reported as onAdClosed, the same as a normal dismissal, so the
                // listener has one close path for both outcomes.
                RewardedAdAgent.this.listener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Set when the SDK reports the ad on screen, before the listener hears onAdOpened.
                RewardedAdAgent.this.rewardState = 1;
                RewardedAdAgent.this.listener.onAdOpened();
            }
        });
        currentAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (DebugLog.enabled) {
                    Log.e("RewardAdAgent", "onUserEarnedReward:");
                }
                RewardedAdAgent.this.rewardState = 2;
            }
        });
        return true;
    }
}
