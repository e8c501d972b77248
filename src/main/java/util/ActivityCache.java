package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects (lists, selections) from one screen to the next without parceling them into the
 * intent.
 */
public final class ActivityCache {

    /**
     * Static, so entries last until removed or the process ends. After the process is killed, a
     * recreated screen finds nothing.
     */
    private static final Map<String, Object> CACHE = new HashMap<>();

    private ActivityCache() {
    }

    /** Stores the value under the key, replacing any earlier value; null clears the key. */
    public static void put(String key, Object value) {
        // Screens may read and write from different threads, so every access takes this lock.
        synchronized (CACHE) {
            if (value == null) {
                CACHE.remove(key);
            } else {
                CACHE.put(key, value);
            }
        }
    }

    /**
     * Returns the value stored under the key, or null. With {@code remove} the entry is taken out,
     * so a later read (for example after the screen is recreated) finds nothing.
     */
    public static Object get(String key, boolean remove) {
        synchronized (CACHE) {
            // With remove, the returned value is the one taken out, so only the first reader gets
            // it.
            return remove ? CACHE.remove(key) : CACHE.get(key);
        }
    }
}
