// Stand-in for Google Mobile Ads (com.google.android.gms.ads.OnUserEarnedRewardListener); no ad SDK is bundled.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Told when the user earned the reward of a rewarded ad.
 */
public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
