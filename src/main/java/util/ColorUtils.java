package util;

import android.content.res.ColorStateList;

/**
 * Colour state helpers for tinting views and drawables.
 */
public final class ColorUtils {

    /** Drawable state of a handle while it is being dragged. */
    public static final int[] STATE_ACTIVE = new int[]{android.R.attr.state_pressed};
    /** Drawable state of a handle at rest. */
    public static final int[] STATE_INACTIVE = new int[0];

    private ColorUtils() {
    }

    /**
     * A colour list that shows {@code selectedColor} while the view is selected, checked or
     * activated and {@code normalColor} otherwise.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        // ColorStateList uses the first state set that matches, so the empty set must stay last as
        // the fallback. Placed earlier, it would match every view and hide the selected colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_activated},
                new int[0]
        };
        // Colours pair with states by index, so this array must keep the same length and order as
        // states.
        int[] colors = new int[]{selectedColor, selectedColor, selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }
}
