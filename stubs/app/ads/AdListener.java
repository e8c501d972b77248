// Stand-in for the ad library's load/show callback (app.ads.AdListener); no ad SDK is bundled.
package app.ads;

import com.google.android.gms.ads.LoadAdError;

/**
 * Told by an {@link AdAgent} how loading and showing its ad went.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError loadAdError);

    void onAdOpened();

    void onAdClosed();
}
