// Stand-in for the ad library's manager (ads.AdManager); no ad SDK is bundled.
package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import adrequest.ShowRequest;
import manager.AdSlot;

/**
 * The app's ad manager. This stand-in has no ads: every show request is told at once that
 * nothing was shown, so the caller's continuation runs, and every slot reports that it holds no
 * ad.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private static volatile AdManager instance;

    private boolean debug;
    private boolean externalLaunch;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /** Starts the ad SDK; there is none behind this stand-in, so nothing is set up. */
    public void init(Context context, AdConfig config) {
        log("init: no ad SDK");
    }

    /** Logs every decision of the manager. */
    public void enableDebug() {
        debug = true;
    }

    /** True while the app was opened from another app (a VIEW intent) rather than the launcher. */
    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    /** Asks for the ad units to be loaded; there are none to load here. */
    public void loadAdUnits(String... unitNames) {
        log("no ads: nothing to load for " + TextUtils.join(", ", unitNames));
    }

    /** Shows the interstitial of the named unit; with no ad, the request finishes at once. */
    public void show(String unitName, ShowRequest request) {
        log("no ad for " + unitName + " over " + request.getActivity());
        request.finish();
    }

    /**
     * Shows an interstitial that was held back until the screen could show it. None is ever
     * pending, so the callback (if any) runs at once.
     */
    public void showPending(Activity activity, Runnable onFinish) {
        if (onFinish != null) {
            onFinish.run();
        }
    }

    /** The slot of the given type; it never holds an ad. */
    public AdSlot getAdSlot(Activity activity, int type) {
        return new AdSlot(type, AdSlot.STATE_NONE);
    }

    /** Shows the ad of a slot; a slot holds none, so nothing is shown. */
    public void showAd(Activity activity, AdSlot slot) {
        log("no ad in " + slot);
    }

    /** Whether the ad configuration allows the feature; without an ad configuration it does not. */
    public boolean isAllowed(Activity activity, PermissionCodes code) {
        log("not allowed: " + code);
        return false;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
