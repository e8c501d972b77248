package app.gallery.actions;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.locale.LocaleUtil;
import util.AppContext;

/**
 * Formats play times and dates for display. Durations and positions are in milliseconds;
 * timestamps are milliseconds since the epoch. Date formats follow the app's language and are
 * cached until {@link #reset()}.
 */
public final class DateFormatter2 {

    private static final Map<String, DateFormat> CACHE = new HashMap<>();

    private DateFormatter2() {
    }

    /**
     * A duration or play position as "mm:ss", or "h:mm:ss" from one hour on. Negative values show
     * as zero.
     */
    public static String format(long durationMillis) {
        // Rounds to the nearest second: 59,500 ms shows as "01:00" and 59,499 ms as "00:59".
        // Results below 0 clamp to 0.
        long totalSeconds = Math.max(0, (durationMillis + 500) / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // Hours are not zero-padded and minutes stay below 60. 3,725,000 ms gives "1:02:05".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A timestamp in the given {@link SimpleDateFormat} pattern, in the app's language. */
    public static String format(long timeMillis, String pattern) {
        // The "p:" prefix keeps a pattern from matching the fixed "date" key or the "time:" keys.
        return format(timeMillis, "p:" + pattern, () -> new SimpleDateFormat(pattern, LocaleUtil.getAppLocale()));
    }

    /** The date of a timestamp in the language's medium style (for example "Jan 5, 2024"). */
    public static String formatDate(long timeMillis) {
        return format(timeMillis, "date", () -> DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleUtil.getAppLocale()));
    }

    /** The time of day of a timestamp, in 24-hour or 12-hour form as the device is set. */
    public static String formatTime(long timeMillis) {
        Context context = AppContext.getInstance().getContext();
        // Without a context the 24-hour form is used.
        boolean is24 = context == null || android.text.format.DateFormat.is24HourFormat(context);
        String pattern = is24 ? "HH:mm" : "h:mm a";
        return format(timeMillis, "time:" + pattern, () -> new SimpleDateFormat(pattern, LocaleUtil.getAppLocale()));
    }

    /** Drops the cached formats, so the next call picks up a changed language or locale. */
    public static void reset() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }

    private static String format(long timeMillis, String key, FormatFactory factory) {
        // Formatting also happens under the lock, because a cached DateFormat must not be used by
        // two threads at once.
        synchronized (CACHE) {
            DateFormat dateFormat = CACHE.get(key);
            if (dateFormat == null) {
                dateFormat = factory.create();
                CACHE.put(key, dateFormat);
            }
            return dateFormat.format(new Date(timeMillis));
        }
    }

    private interface FormatFactory {
        DateFormat create();
    }
}
