// Stand-in for the ad library's request settings (adconfig.AdConfig); no ad SDK is bundled.
package adconfig;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the request sent with each ad load.
 */
public final class AdConfig {

    private AdConfig() {
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
