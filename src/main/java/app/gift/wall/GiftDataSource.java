/*
 * Holds the gift list for the app wall and decides when to refresh it. A GiftUpdater created with
 * this object as its listener reports load begin and end here. Non-empty results are prepared and
 * merged into the shared GiftResult, and the AppWallCallback hears of data changes and of update
 * start and end. Refreshes and queries follow the enabled flag, which setAppWallEnable turns on,
 * starting a local load, or off, clearing the list. Install states change through single package
 * events or through a background check over a copy of the list.
 */
package app.gift.wall;

import android.util.Log;

import query.GiftInstallChecker;
import query.GiftPreloadQuery;
import query.GiftQuery;

import com.prisario.appwall.GiftEntity;

import debug.DebugConfig;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;

import entity.GiftResult;

import poster.GiftPosterCache;

import loader.AppWallCallback;
import loader.GiftSourceListener;
import loader.GiftUpdater;
import loader.UpdatePrefs;

public class GiftDataSource implements GiftSourceListener {
    private final GiftUpdater updater;
    private final AppWallCallback listener;
    private final GiftResult gifts = new GiftResult();
    /**
     * False until setAppWallEnable(true); while false, refresh requests are ignored and queries
     * see an empty list.
     */
    private boolean enabled;

    public GiftDataSource(AppWallCallback listener) {
        this.listener = listener;
        updater = new GiftUpdater(this);
    }

    @Override
    public void onGiftLoadEnd(int status, GiftResult result) {
        if (DebugConfig.isDebug()) {
            Log.e("DataSource", "onGiftLoadEnd from:" + status + " giftResult:" + (result == null ? "null" : result.toString()));
        }
        // Results that arrive while disabled are dropped; an empty result with status 0 goes on to
        // checkUpdate, which requests an update only if the list is empty or stale.
        if (enabled && result != null) {
            if (result.isEmpty()) {
                if (status == 0) {
                    checkUpdate();
                }
            } else {
                result.prepare();
                gifts.update(result);
                listener.notifyDataChanged();
            }
        }
        // Update end is reported for status 1 whatever the result was, even while disabled.
        if (status == 1) {
            listener.notifyUpdateEnd();
        }
    }

    @Override
    public void onGiftLoadBegin(int source) {
        if (DebugConfig.isDebug()) {
            Log.e("DataSource", "onGiftLoadBegin:" + source);
        }
        if (source == 1) {
            listener.notifyUpdateStart();
        }
    }

    public void checkGiftInstallState() {
        if (DebugConfig.isDebug()) {
            Log.e("DataSource", "checkGiftInstallState isNetTaskRunning:" + isNetTaskRunning());
        }
        // Skipped while the updater is running; the list is copied so the executor thread reads a
        // fixed snapshot, and the callback is called from that thread when the checker returns any
        // entries.
        if (!isNetTaskRunning()) {
            List<GiftEntity> snapshot = new ArrayList<>(gifts.getGifts());
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (!new GiftInstallChecker().check(snapshot).isEmpty()) {
                        listener.notifyDataChanged();
                    }
                }
            });
        }
    }

    public void checkSubUpdate() {
        if (!enabled) {
            return;
        }
        boolean requestUpdate = gifts.isEmpty();
        if (!requestUpdate) {
            // Same rule as checkUpdate but with the sub update interval: an update is requested
            // when the list is empty or the time since the last update exceeds that interval.
            long expireDelay = System.currentTimeMillis() - UpdatePrefs.getLastUpdateTime();
            long updateDelay = UpdatePrefs.getSubUpdateInterval();
            requestUpdate = expireDelay > updateDelay;
        }
        if (DebugConfig.isDebug()) {
            Log.e("DataSource", "checkSubUpdate requestUpdate:" + requestUpdate);
        }
        if (requestUpdate) {
            updater.requestUpdate();
        }
    }

    public void checkUpdate() {
        if (!enabled) {
            return;
        }
        // An empty list always requests an update; otherwise, with the last update at 1,000,000
        // ms, now at 4,700,000 ms and an interval of 3,600,000 ms, 3,700,000 exceeds the interval
        // and an update is requested.
        boolean requestUpdate = gifts.isEmpty();
        if (!requestUpdate) {
            long expireDelay = System.currentTimeMillis() - UpdatePrefs.getLastUpdateTime();
            long updateDelay = UpdatePrefs.getUpdateInterval();
            requestUpdate = expireDelay > updateDelay;
        }
        if (DebugConfig.isDebug()) {
            Log.e("DataSource", "checkUpdate requestUpdate:" + requestUpdate);
        }
        if (requestUpdate) {
            updater.requestUpdate();
        }
    }

    public Object queryGifts(GiftQuery query) {
        // When disabled, the query runs over a new empty list instead of the stored gifts.
        List<GiftEntity> result = enabled ? gifts.getGifts() : new ArrayList<GiftEntity>(0);
        return query.query(result);
    }

    public AppWallCallback getListener() {
        return listener;
    }

    public int getGiftCount() {
        return gifts.getGiftCount();
    }

    public boolean isNetTaskRunning() {
        return updater.isRunning();
    }

    public void onGiftInstallStateChanged(String packageName, boolean installed) {
        if (DebugConfig.isDebug()) {
            Log.e("DataSource", "onGiftInstallStateChanged packageName:" + packageName + " installed:" + installed);
        }
        // Listeners are told only when updateInstallState reports a change.
        if (gifts.updateInstallState(packageName, installed)) {
            listener.notifyDataChanged();
        }
    }

    public void preloadNextGiftPoster(GiftEntity currentGift, boolean showingSelf) {
        if (DebugConfig.isDebug()) {
            Log.v("DataSource", "preloadNextGiftPoster containsSelf:" + showingSelf);
        }
        GiftQuery query = new GiftPreloadQuery(currentGift, showingSelf);
        // Each entity the preload query returns has its poster URL handed to the poster cache for
        // preloading.
        List<GiftEntity> entityList = (List<GiftEntity>) queryGifts(query);
        for (GiftEntity entity : entityList) {
            String imageUrl = entity.getPosterUrl();
            GiftPosterCache.preload(imageUrl);
        }
    }

    public void setAppWallEnable(boolean enable) {
        // Only a real change acts here: disabling clears the list and notifies listeners, and
        // enabling starts a local load.
        if (enabled != enable) {
            enabled = enable;
            if (!enable) {
                gifts.clear();
                listener.notifyDataChanged();
            } else {
                if (DebugConfig.isDebug()) {
                    Log.e("DataSource", "setAppWallEnable loadFromLocal");
                }
                updater.loadFromLocal();
            }
        }
        enabled = enable;
    }

    public void updateNow() {
        if (!enabled) {
            return;
        }
        updater.updateNow();
    }

    public interface DataChangedListener {
        void onDataChanged();
    }

    public interface UpdateListener {

        void onUpdateStart();

        void onUpdateEnd();
    }
}
