package observer;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Set;

import data.CursorMapper;

/**
 * Watches MediaStore's image and video tables for items added, changed or removed by other apps
 * while a registered screen (the main screen) is alive, and has the media data refreshed; the
 * lists hear of it only when the data really changed. Bursts of changes (a camera saving, a
 * folder being copied) are folded into one refresh.
 */
public class ObserverManager {

    /** Quiet time after the last change before the data is refreshed. */
    private static final long RELOAD_DELAY_MS = 1000L;

    private static volatile ObserverManager instance;

    /**
     * onChange arrives on this main-thread handler, so the delayed refresh is posted and cancelled
     * on that one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Activity> hosts = new HashSet<>();
    private final Runnable reloadTask = () -> CursorMapper.getInstance().refresh();
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            // Dropping the pending refresh before posting restarts the quiet time. Changes at 0,
            // 400 and 900 ms give a single refresh at 1900 ms.
            handler.removeCallbacks(reloadTask);
            handler.postDelayed(reloadTask, RELOAD_DELAY_MS);
        }
    };
    private ContentResolver resolver;

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        if (instance == null) {
            synchronized (ObserverManager.class) {
                if (instance == null) {
                    instance = new ObserverManager();
                }
            }
        }
        return instance;
    }

    /** Starts watching for the screen; the first registered screen starts the observer. */
    public void register(Activity activity) {
        // Set.add is false for an activity already held, and a second host finds the observer
        // already registered. Either way this returns early, so the observer is registered only
        // once.
        if (activity == null || !hosts.add(activity) || hosts.size() > 1) {
            return;
        }
        // The application's resolver is kept, not one tied to the activity.
        resolver = activity.getApplicationContext().getContentResolver();
        for (Uri uri : watchedUris()) {
            // True also reports changes to single items under each table.
            resolver.registerContentObserver(uri, true, observer);
        }
    }

    /** Stops watching for the screen; the last one leaving stops the observer. */
    public void unregister(Activity activity) {
        // An unknown activity, or one that leaves others behind, changes nothing. Only the last
        // host leaving stops the observer.
        if (!hosts.remove(activity) || !hosts.isEmpty()) {
            return;
        }
        // A refresh that is still waiting is dropped, so none runs after the last screen has left.
        handler.removeCallbacks(reloadTask);
        if (resolver != null) {
            resolver.unregisterContentObserver(observer);
            resolver = null;
        }
    }

    private static Uri[] watchedUris() {
        return new Uri[]{
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        };
    }
}
