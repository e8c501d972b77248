// Stand-in for the ad library's show requests (adrequest.*); no ad SDK is bundled.
package adrequest;

import android.app.Activity;

/**
 * What the caller of an interstitial wants: the screen to show it over and the code that runs
 * once the ad is over. The ad manager calls {@link #finish()} when the ad closed, or at once
 * when no ad was shown.
 */
public abstract class ShowRequest {

    private final Activity activity;
    private Runnable continuation;

    ShowRequest(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    void setContinuation(Runnable continuation) {
        this.continuation = continuation;
    }

    /** Runs the caller's continuation, at most once. */
    public void finish() {
        Runnable next = continuation;
        continuation = null;
        if (next != null) {
            next.run();
        }
    }
}
