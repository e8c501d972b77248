package util;

import android.util.Log;

/**
 * Logging switch and helpers. {@link #enabled} is set by {@code MyApplication}; with it off only
 * errors and warnings reach the log.
 */
public final class DebugLog {

    /** Turns verbose logging (and the stack traces callers print behind it) on or off. */
    public static boolean enabled = false;

    /**
     * The tag used by log(String) when the caller gives none.
     */
    private static final String DEFAULT_TAG = "Gallery";

    private DebugLog() {
    }

    /** Debug message under the default tag, written only while {@link #enabled}. */
    public static void log(String message) {
        // The message goes through the same enabled check as the tagged overload.
        log(DEFAULT_TAG, message);
    }

    /** Debug message, written only while {@link #enabled}. */
    public static void log(String tag, String message) {
        if (enabled) {
            // String.valueOf writes a null message as the text "null" instead of handing null to
            // Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    /** Debug-level exception, written only while {@link #enabled}. */
    public static void d(String tag, Throwable error) {
        if (enabled) {
            Log.d(tag, String.valueOf(error), error);
        }
    }

    /**
     * Warnings ignore enabled and are written in every build.
     */
    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /** An error with its stack trace; always written. */
    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }
}
