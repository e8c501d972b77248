package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import util.AppContext;

/**
 * Counts usage events on the device. Nothing is sent anywhere: counts collect in memory and
 * {@link #flush()} adds them to the "analytics" preferences.
 */
public final class AnalyticsTracker {

    private static final String PREFS = "analytics";
    private static final Map<String, Integer> PENDING = new HashMap<>();

    private AnalyticsTracker() {
    }

    /** A subtitle search ended (its progress dialog was released). */
    public static void trackSearchFinished() {
        track("subtitle_search_finished");
    }

    /** Adds the counts collected so far to the stored totals. */
    public static void flush() {
        Map<String, Integer> counts;
        // The counts are copied and cleared under the lock. Events tracked while the preferences
        // are written go into the next flush.
        synchronized (PENDING) {
            if (PENDING.isEmpty()) {
                return;
            }
            counts = new HashMap<>(PENDING);
            PENDING.clear();
        }
        Context context = AppContext.getInstance().getContext();
        // Without a context the copied counts are dropped, because PENDING has already been
        // cleared.
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // Adds to the stored total rather than overwriting it.
            editor.putInt(entry.getKey(), prefs.getInt(entry.getKey(), 0) + entry.getValue());
        }
        editor.apply();
    }

    private static void track(String event) {
        synchronized (PENDING) {
            Integer count = PENDING.get(event);
            PENDING.put(event, count == null ? 1 : count + 1);
        }
    }
}
