package util;

import android.text.TextUtils;

/**
 * Small comparisons and conversions.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True when both are null or {@code a.equals(b)}. */
    public static boolean isEqual(Object a, Object b) {
        // a == b covers both nulls and the same instance. Otherwise a's equals decides.
        return a == b || (a != null && a.equals(b));
    }

    /** The text as an int (surrounding spaces allowed), or {@code defaultValue} when it is not one. */
    public static int parseInt(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. "1.5" and values outside the int
            // range give the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
