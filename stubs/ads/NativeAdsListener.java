// Stand-in for the ad library's native-ad listener (ads.NativeAdsListener); no ad SDK is bundled.
package ads;

/**
 * Told when the native ads of a container change: the load state and how many ads are ready.
 */
public interface NativeAdsListener {

    void onAdsStateChanged(int loadState, int validAdCount);
}
