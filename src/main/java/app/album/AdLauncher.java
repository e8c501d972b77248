/*
 * Static entry points that set up and show the app's ads and its rating dialog. initAds must run
 * first: it preloads through AdsHelper, then configures the app-wall and ad managers from
 * AdsHelper.adsEnabled and gives AdManager an activity filter. Each show method builds a request
 * object for one placement key and passes it to AdManager, with the caller's Runnable run when
 * that ad flow ends. The class's own adsEnabled flag is separate from AdsHelper.adsEnabled and
 * gates only showPendingInterstitial.
 */
package app.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.resources.ResourceIds;

import dialog.DialogUtils;
import dialog.RateDialogConfig;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;

import util.AppContext;
import util.DebugLog;

import ads.AdConfig;
import ads.AdManager;

import skin.ThemeRegistry;

import adrequest.ExitAdRequest;
import adrequest.FeatureAdRequest;
import adrequest.MainAdRequest;

import appwall.AppWallConfig;
import appwall.AppWallManager;

public abstract class AdLauncher {
    /**
     * One-shot flag. setAdsEnabled sets it, and every showPendingInterstitial call clears it
     * whether or not an ad was shown.
     */
    private static boolean adsEnabled;

    public static void onAppStart(Context context) {
    }

    public static void onAppStop(Context context) {
    }

    public static void initAds(Context context) {
        AdsHelper.preload();
        AppWallManager.getInstance().init(context,
                new AppWallConfig()
                        .setEnabled(AdsHelper.adsEnabled)
                        .setMode(1)
                        .setIconRes(ResourceIds.appWallIcon)
                        .setShowNotice(false)
                        .setShowBadge(false)
                        .setShowDialog(false));

        // Type 6 is turned off and types 2 and 4 are turned on, with a 5000 ms timeout. The filter
        // accepts only a MainActivity whose current page is ready.
        AdManager.getInstance().init(context, AdsHelper.passThrough(new AdConfig()
                .setEnabled(AdsHelper.adsEnabled)
                .setTypeEnabled(6, false)
                .setTimeout(5000L)
                .setTypeEnabled(2, true)
                .setTypeEnabled(4, true)
                .setActivityFilter(AdLauncher::isMainActivityReady)));

        AdsHelper.initAds();
        if (DebugLog.enabled) {
            AdManager.getInstance().enableDebug();
        }
    }

    public static void handleViewIntent(Intent intent) {
        // Only a VIEW intent sets the external-launch flag, and only from false to true.
        // showExitInterstitial sets it back to false.
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction()) && !AdManager.getInstance().isExternalLaunch()) {
            AdManager.getInstance().setExternalLaunch(true);
        }
    }

    public static void requestAppReview(BaseActivity activity) {
        DialogUtils.showRateDialog(activity, new RateDialogConfig().setEnabled(true).setOnRateListener(AdLauncher::handleRateAction));
    }

    /**
     * Result 0 runs AdsHelper.initAds again, result 1 exits the app through AppContext, and any
     * other value does nothing.
     */
    private static void handleRateAction(int rateResult) {
        if (rateResult == 0) {
            AdsHelper.initAds();
        } else if (rateResult == 1) {
            AppContext.getInstance().exit();
        }
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    /**
     * onDismiss must not be null, because runAfterAd calls it directly after releasing AdsHelper.
     */
    public static void showMainInterstitial(Activity activity, Runnable onDismiss) {
        MainAdRequest tag = new MainAdRequest(activity)
                .setShowLoading(false)
                .setCancelable(false)
                .setOnFinish(() -> runAfterAd(onDismiss));
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_MAIN", tag);
    }

    public static void showFeaturesInterstitial(Activity activity, Runnable onDismiss) {
        FeatureAdRequest tag = new FeatureAdRequest(activity, "gallery")
                .setInterval(20)
                .setFirstShowCount(1)
                .setOnFinish(onDismiss);
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", tag);
    }

    public static void showExitInterstitial(Activity activity, Runnable onDismiss) {
        ExitAdRequest tag = new ExitAdRequest(activity)
                .setThemeColor(ThemeRegistry.getInstance().getTheme().getSecondaryColor())
                .setAdsEnabled(AdsHelper.adsEnabled)
                .setCancelable(false)
                .setOnExit(onDismiss);
        AdManager.getInstance().show("ADMOB_INTERSTITIAL_EXIT", tag);
        // The flag is cleared right after the request is handed over, so the next VIEW intent
        // passed to handleViewIntent can set it again.
        AdManager.getInstance().setExternalLaunch(false);
    }

    public static void showPendingInterstitial(MainActivity activity) {
        // A pending ad is shown only when the one-shot flag is set and the page is ready. The flag
        // is cleared on every call, so a call made while the page is not ready loses the pending
        // show until setAdsEnabled(true) runs again.
        if (adsEnabled && activity.isCurrentPageReady()) {
            AdManager.getInstance().showPending(activity, null);
        }
        adsEnabled = false;
    }

    private static void runAfterAd(Runnable onDismiss) {
        AdsHelper.release();
        onDismiss.run();
    }

    private static boolean isMainActivityReady(Activity activity) {
        return activity instanceof MainActivity && ((MainActivity) activity).isCurrentPageReady();
    }
}
