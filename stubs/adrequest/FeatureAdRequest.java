// Stand-in for the ad library's show requests (adrequest.FeatureAdRequest); no ad SDK is bundled.
package adrequest;

import android.app.Activity;

/**
 * Request for the interstitial shown before a feature opens. An ad would be shown on the
 * first-show-count-th use of the feature and then every interval-th use.
 */
public class FeatureAdRequest extends ShowRequest {

    private final String feature;
    private int interval;
    private int firstShowCount;

    public FeatureAdRequest(Activity activity, String feature) {
        super(activity);
        this.feature = feature;
    }

    public FeatureAdRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public FeatureAdRequest setFirstShowCount(int firstShowCount) {
        this.firstShowCount = firstShowCount;
        return this;
    }

    /** Code that opens the feature once the ad is over, or at once when none is shown. */
    public FeatureAdRequest setOnFinish(Runnable onFinish) {
        setContinuation(onFinish);
        return this;
    }
}
