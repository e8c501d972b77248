// Stand-in for the gift-wall library's manager (appwall.AppWallManager); no offers are served.
package appwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.gift.wall.AppInstalledListener;
import app.gift.wall.GiftDataSource;

import com.prisario.appwall.GiftEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import loader.AppWallCallback;

import util.AppContext;

/**
 * The app wall: a screen of offered apps, fed by the app's {@link GiftDataSource}. No gift-wall
 * server stands behind this stand-in, so the list stays empty, there is nothing to show and the
 * badge count is 0.
 */
public class AppWallManager implements AppWallCallback {

    private static volatile AppWallManager instance;

    private final GiftDataSource dataSource = new GiftDataSource(this);
    private final List<GiftDataSource.DataChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppWallConfig config = new AppWallConfig();

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        if (instance == null) {
            synchronized (AppWallManager.class) {
                if (instance == null) {
                    instance = new AppWallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Applies the settings; an enabled app wall loads its offers. Package installs are watched
     * while the app has activities.
     */
    public void init(Context context, AppWallConfig config) {
        this.config = config;
        dataSource.setAppWallEnable(config.isEnabled());
        AppContext.getInstance().addPackageMonitorListener(AppInstalledListener.INSTANCE);
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }

    /** Registers a listener told on the main thread whenever the offers change. */
    public void addListener(GiftDataSource.DataChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GiftDataSource.DataChangedListener listener) {
        listeners.remove(listener);
    }

    /** Opens the app wall; with no offers there is nothing to show, so nothing opens. */
    public void showAppWall(Activity activity) {
    }

    /** Offers not yet installed, when the badge is on; 0 otherwise. */
    public int getBadgeCount() {
        if (!config.isShowBadge()) {
            return 0;
        }
        Object count = dataSource.queryGifts(gifts -> {
            int n = 0;
            for (GiftEntity gift : gifts) {
                if (!gift.isInstalled()) {
                    n++;
                }
            }
            return n;
        });
        return (Integer) count;
    }

    @Override
    public void notifyDataChanged() {
        mainHandler.post(() -> {
            for (GiftDataSource.DataChangedListener listener : listeners) {
                listener.onDataChanged();
            }
        });
    }

    /** Nobody follows update progress; the offers' change is reported by notifyDataChanged. */
    @Override
    public void notifyUpdateStart() {
    }

    @Override
    public void notifyUpdateEnd() {
    }
}
