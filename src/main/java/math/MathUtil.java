package math;

/**
 * Numeric helpers.
 */
public final class MathUtil {

    private MathUtil() {
    }

    /** {@code value} limited to the range from {@code min} to {@code max}. */
    public static float clamp(float value, float min, float max) {
        // A value below min gives min, above max gives max; min is expected not to exceed max.
        return value < min ? min : Math.min(value, max);
    }
}
