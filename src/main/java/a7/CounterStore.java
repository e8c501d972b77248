package a7;

import android.content.Context;

import util.AppContext;

/**
 * Keeps the count of wrong unlock attempts of the privacy lock across restarts. The lockout
 * countdown sets it back to 0 when it has run out.
 */
public class CounterStore {
    private static final String PREFS = "counter_store";
    private static final String KEY_COUNT = "key_unlock_error_count";

    private static volatile CounterStore instance;

    private CounterStore() {
    }

    public static CounterStore getInstance() {
        if (instance == null) {
            synchronized (CounterStore.class) {
                if (instance == null) {
                    instance = new CounterStore();
                }
            }
        }
        return instance;
    }

    /** The stored number of wrong unlock attempts, 0 when none. */
    public int getCount() {
        // The default only applies to a missing key. A stored value comes back as stored,
        // including a negative one.
        return AppContext.getInstance().getContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_COUNT, 0);
    }

    /**
     * Saved with apply(), so the disk write happens in the background. A getCount() right after
     * already sees the new value.
     */
    public void setCount(int count) {
        AppContext.getInstance().getContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_COUNT, count)
                .apply();
    }
}
