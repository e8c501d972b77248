// Stand-in for the ad library's agent base class (app.ads.AdAgent); no ad SDK is bundled.
package app.ads;

import android.app.Activity;
import android.content.Context;

/**
 * One ad unit of one format. Subclasses load and show the ad of their format and report through
 * {@link #listener}; name, order and weight tell the unit apart among the units of a slot.
 */
public abstract class AdAgent {

    private final Context context;
    private final String name;
    private final String adId;
    private final int order;
    private final int weight;
    protected AdListener listener;

    protected AdAgent(Context context, String name, String adId, int order, int weight) {
        this.context = context;
        this.name = name;
        this.adId = adId;
        this.order = order;
        this.weight = weight;
    }

    public Context getContext() {
        return context;
    }

    /** Starts loading this unit's ad; the listener hears how it went. */
    public void load(AdListener listener) {
        this.listener = listener;
        loadAd(adId);
    }

    /** The ad format, e.g. 5 for rewarded and 7 for rewarded interstitial. */
    public abstract int getAdType();

    protected abstract void loadAd(String adUnitId);

    protected abstract void destroyAd();

    /** Shows the loaded ad; false when there was nothing to show. */
    protected abstract boolean showAd(Activity activity);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", adId=" + adId + ", order=" + order
                + ", weight=" + weight + ", type=" + getAdType() + "}";
    }
}
