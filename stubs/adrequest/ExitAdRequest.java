// Stand-in for the ad library's show requests (adrequest.ExitAdRequest); no ad SDK is bundled.
package adrequest;

import android.app.Activity;

/**
 * Request for the ad shown when the user leaves the app from the main screen.
 */
public class ExitAdRequest extends ShowRequest {

    private int themeColor;
    private boolean adsEnabled;
    private boolean cancelable;

    public ExitAdRequest(Activity activity) {
        super(activity);
    }

    public ExitAdRequest setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        return this;
    }

    public ExitAdRequest setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        return this;
    }

    public ExitAdRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Code that leaves the app once the ad is over, or at once when none is shown. */
    public ExitAdRequest setOnExit(Runnable onExit) {
        setContinuation(onExit);
        return this;
    }
}
