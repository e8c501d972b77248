// Stand-in for the gift-wall library's loader (loader.GiftUpdater); no offers are served.
package loader;

import entity.GiftResult;

/**
 * Loads the app-wall offers, from storage or by an update. No gift-wall server stands behind
 * this stand-in and nothing was ever stored, so every load ends at once with an empty result.
 */
public class GiftUpdater {

    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_NETWORK = 1;

    private final GiftSourceListener listener;
    private boolean running;

    public GiftUpdater(GiftSourceListener listener) {
        this.listener = listener;
    }

    public void loadFromLocal() {
        listener.onGiftLoadBegin(SOURCE_LOCAL);
        listener.onGiftLoadEnd(SOURCE_LOCAL, new GiftResult());
    }

    /** Updates the offers unless an update is running. */
    public void requestUpdate() {
        if (!running) {
            update();
        }
    }

    /** Updates the offers now. */
    public void updateNow() {
        update();
    }

    public boolean isRunning() {
        return running;
    }

    private void update() {
        running = true;
        listener.onGiftLoadBegin(SOURCE_NETWORK);
        GiftResult result = new GiftResult();
        UpdatePrefs.setLastUpdateTime(System.currentTimeMillis());
        running = false;
        listener.onGiftLoadEnd(SOURCE_NETWORK, result);
    }
}
