// Stand-in for the gift-wall library's loader listener (loader.GiftSourceListener); no offers are served.
package loader;

import entity.GiftResult;

/**
 * Told by a {@link GiftUpdater} when a load begins and ends. Source and status are
 * {@link GiftUpdater#SOURCE_LOCAL} (stored offers) or {@link GiftUpdater#SOURCE_NETWORK} (an
 * update).
 */
public interface GiftSourceListener {

    void onGiftLoadBegin(int source);

    void onGiftLoadEnd(int status, GiftResult result);
}
