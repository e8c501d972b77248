// Stand-in for the ad library's bit-flag helper (utils.FlagUtil).
package utils;

/**
 * Bit-flag tests.
 */
public final class FlagUtil {

    private FlagUtil() {
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
