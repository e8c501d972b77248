// Stand-in for the ad library's show requests (adrequest.MainAdRequest); no ad SDK is bundled.
package adrequest;

import android.app.Activity;

/**
 * Request for the interstitial shown when the app starts (over the splash screen).
 */
public class MainAdRequest extends ShowRequest {

    private boolean showLoading;
    private boolean cancelable;

    public MainAdRequest(Activity activity) {
        super(activity);
    }

    /** Whether a loading view covers the screen while the ad loads. */
    public MainAdRequest setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public MainAdRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Code to run once the ad is over, or at once when none is shown. */
    public MainAdRequest setOnFinish(Runnable onFinish) {
        setContinuation(onFinish);
        return this;
    }
}
