package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs tasks on the main thread after a delay, one pending task per key: scheduling again under
 * the same key replaces the task still waiting.
 */
public final class DelayedTasks {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private DelayedTasks() {
    }

    /** Runs {@code task} after {@code delayMillis}, replacing a task pending under {@code key}. */
    public static void schedule(String key, Runnable task, int delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(key) == this) {
                        PENDING.remove(key);
                    }
                }
                task.run();
            }
        };
        synchronized (PENDING) {
            Runnable previous = PENDING.put(key, wrapper);
            if (previous != null) {
                HANDLER.removeCallbacks(previous);
            }
        }
        HANDLER.postDelayed(wrapper, Math.max(0, delayMillis));
    }
}
