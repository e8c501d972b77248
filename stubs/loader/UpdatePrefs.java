// Stand-in for the gift-wall library's update timing (loader.UpdatePrefs); no offers are served.
package loader;

/**
 * When the offers were last updated and how often they are updated, in milliseconds.
 */
public final class UpdatePrefs {

    private static final long UPDATE_INTERVAL = 6 * 60 * 60 * 1000L;
    private static final long SUB_UPDATE_INTERVAL = 60 * 60 * 1000L;

    private static volatile long lastUpdateTime;

    private UpdatePrefs() {
    }

    /** The time of the last finished update (System.currentTimeMillis), 0 before the first. */
    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    static void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    /** Time after which a regular check updates the offers. */
    public static long getUpdateInterval() {
        return UPDATE_INTERVAL;
    }

    /** Shorter time after which a check from a secondary screen updates the offers. */
    public static long getSubUpdateInterval() {
        return SUB_UPDATE_INTERVAL;
    }
}
