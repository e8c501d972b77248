// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem); no ad SDK is bundled.
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants. The stand-in never grants one.
 */
public interface RewardItem {
}
