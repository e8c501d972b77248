package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application context singleton. {@link #attach(Application)} is called first thing in
 * {@code MyApplication.onCreate}; from then on the context, the live activities (through
 * {@link Application.ActivityLifecycleCallbacks}) and the foreground state are available
 * everywhere.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile for the double-checked lock in getInstance.
     */
    private static volatile AppContext instance;

    private Application application;
    /** Created and not yet destroyed activities, oldest first. */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Changed only in lifecycle callbacks, which run on the main thread.
     */
    private int startedCount;
    private ForegroundListener foregroundListener;
    /**
     * Copy-on-write, so a listener added during a notification does not break the loop over the
     * list.
     */
    private final List<PackageMonitorListener> packageListeners = new CopyOnWriteArrayList<>();

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the singleton to the application and starts tracking its activities. A second call
     * with the same application does nothing.
     */
    public void attach(Application app) {
        // Registering the same application twice would count every lifecycle event twice.
        if (app == null || app == application) {
            return;
        }
        if (application != null) {
            // The earlier application stops reporting to this object before the new one is bound.
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** The application context (null before {@link #attach(Application)}). */
    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The most recently created activity that is still alive and not finishing, or null.
     */
    public Activity getTopActivity() {
        // Searches newest first. Collected entries are skipped here, not removed.
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Number of activities created and not yet destroyed. */
    public int getActivityCount() {
        synchronized (activities) {
            // Drops collected entries so they are not counted.
            prune();
            return activities.size();
        }
    }

    /** Number of activities started and not yet stopped (0 means the app is in the background). */
    public int getStartedActivityCount() {
        return startedCount;
    }

    /**
     * Sets the listener told about the foreground state: 1 when the first activity starts and 0
     * when the last started activity stops.
     */
    public void setForegroundListener(ForegroundListener listener) {
        this.foregroundListener = listener;
    }

    /**
     * Adds a listener told the activity counts now and at each change (such as the gift wall's
     * AppInstalledListener, which watches package broadcasts only while the app has activities).
     */
    public void addPackageMonitorListener(PackageMonitorListener listener) {
        // Duplicates are ignored. A new listener gets the current counts at once, not only at the
        // next change.
        if (listener != null && !packageListeners.contains(listener)) {
            packageListeners.add(listener);
            listener.onPackageCountChanged(getPackageStatus());
        }
    }

    private PackageStatus getPackageStatus() {
        // Pending is created minus started, never below 0. Example: 3 created and 1 started gives
        // 1 active, 2 pending.
        return new PackageStatus(application, startedCount, Math.max(0, getActivityCount() - startedCount));
    }

    private void notifyPackageListeners() {
        for (PackageMonitorListener listener : packageListeners) {
            listener.onPackageCountChanged(getPackageStatus());
        }
    }

    /**
     * Closes the app: finishes every live activity, newest first.
     */
    public void exit() {
        List<Activity> live = new ArrayList<>();
        // The live activities are copied under the lock and finished outside it, so lifecycle
        // callbacks can change the list meanwhile.
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity activity = ref.get();
                if (activity != null) {
                    live.add(activity);
                }
            }
        }
        for (int i = live.size() - 1; i >= 0; i--) {
            Activity activity = live.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The caller must hold the activities lock.
     */
    private void prune() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == null) {
                activities.remove(i);
            }
        }
    }

    private void remove(Activity activity) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                // Entries whose activity was collected are removed in the same pass.
                if (a == null || a == activity) {
                    activities.remove(i);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            prune();
            activities.add(new WeakReference<>(activity));
        }
        // Listeners are told after the lock is released.
        notifyPackageListeners();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the change from 0 to 1 started activity reports the foreground.
        if (startedCount == 1 && foregroundListener != null) {
            foregroundListener.onForegroundChanged(1);
        }
        notifyPackageListeners();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resumed activity becomes the top one.
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get() == activity) {
                    if (i != activities.size() - 1) {
                        // A resumed activity moves to the end of the list, so getTopActivity
                        // returns it first.
                        activities.add(activities.remove(i));
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never drops below 0, even for a stop with no matching start seen here. Only
        // the change to 0 reports the background.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0 && foregroundListener != null) {
                foregroundListener.onForegroundChanged(0);
            }
        }
        // Listeners are told on every stop, even when the count did not change.
        notifyPackageListeners();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
        notifyPackageListeners();
    }

    /**
     * Told when the app moves between foreground (1) and background (0).
     */
    public interface ForegroundListener {
        void onForegroundChanged(int state);
    }

    /**
     * A snapshot of the app's activity counts handed to {@link PackageMonitorListener}s:
     * activities started (visible) and activities created but not started.
     */
    public static class PackageStatus {
        private final Context context;
        private final int activeCount;
        private final int pendingCount;

        public PackageStatus(Context context, int activeCount, int pendingCount) {
            this.context = context;
            this.activeCount = activeCount;
            this.pendingCount = pendingCount;
        }

        public Context getContext() {
            return context;
        }

        public int getActiveCount() {
            return activeCount;
        }

        public int getPendingCount() {
            return pendingCount;
        }
    }

    /**
     * Watches the counts of {@link PackageStatus}; used to keep work (such as package
     * broadcasts) alive only while the app has activities.
     */
    public interface PackageMonitorListener {
        void onPackageCountChanged(PackageStatus status);
    }
}
