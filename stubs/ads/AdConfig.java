// Stand-in for the ad library's start-up settings (ads.AdConfig); no ad SDK is bundled.
package ads;

import android.app.Activity;
import android.util.SparseBooleanArray;

/**
 * Settings handed to {@link AdManager#init}: whether ads are on, which ad types are on, the load
 * timeout and which screens may show ads.
 */
public class AdConfig {

    private boolean enabled;
    private final SparseBooleanArray typeEnabled = new SparseBooleanArray();
    private long timeout;
    private ActivityFilter activityFilter;

    public AdConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** Turns one ad type (e.g. 2 interstitial, 4 native) on or off. */
    public AdConfig setTypeEnabled(int type, boolean enabled) {
        typeEnabled.put(type, enabled);
        return this;
    }

    /** How long a load may take, in milliseconds. */
    public AdConfig setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public AdConfig setActivityFilter(ActivityFilter activityFilter) {
        this.activityFilter = activityFilter;
        return this;
    }

    /** Decides whether an ad may appear over a screen. */
    public interface ActivityFilter {
        boolean accept(Activity activity);
    }
}
