/*
 * Static ad hooks: a mutable global enabled flag, an identity pass-through for ad configs, and a
 * call that hands three ad unit names to the shared ad manager.
 */
package app.album;

import ads.AdConfig;

public abstract class AdsHelper {

    public static boolean adsEnabled = true;

    /**
     * Returns the config unchanged.
     */
    public static AdConfig passThrough(AdConfig listener) {
        return listener;
    }

    public static void initAds() {
        ads.AdManager.getInstance().loadAdUnits("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");


    }

    public static void preload() {

    }

    public static void release() {

    }

}
