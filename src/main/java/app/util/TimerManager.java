package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, now or later, from any thread.
 */
public class TimerManager {

    private static volatile TimerManager instance;

    /**
     * Bound to the main looper at creation, so posts from any thread run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TimerManager() {
    }

    /**
     * Double-checked locking. The volatile instance makes the fully built handler visible to other
     * threads.
     */
    public static TimerManager getInstance() {
        if (instance == null) {
            synchronized (TimerManager.class) {
                if (instance == null) {
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the task on the main thread. It never runs inline, even when called on the main
     * thread, so callers holding a lock are not re-entered.
     */
    public void post(Runnable task) {
        handler.post(task);
    }

    /** Runs the task on the main thread after {@code delayMillis}. */
    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Drops the task's pending runs. */
    public void removeCallbacks(Runnable task) {
        // Only posts of this same Runnable object are removed; a new lambda for the same work does
        // not match.
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
