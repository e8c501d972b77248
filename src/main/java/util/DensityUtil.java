package util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Pixels for {@code dp} on the context's screen, rounded to the nearest pixel (a non-zero
     * value never rounds to 0).
     */
    public static int dp2px(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        int rounded = Math.round(px);
        // Math.round turns anything under half a pixel into 0. For example, 0.3 dp at density 1 is
        // 0.3 px, which becomes 1 px here (and -1 for a negative value) so a thin line never
        // vanishes.
        if (rounded == 0 && px != 0) {
            return px > 0 ? 1 : -1;
        }
        return rounded;
    }
}
