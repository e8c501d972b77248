package themecolor;

import app.resources.R;

/**
 * Names of the theme colours that ThemeColorDialog offers, indexed like ThemeColorSettings
 * (0 red, 1 green, 2 blue).
 */
public abstract class ThemeColors {
    /**
     * Order must match the indices ThemeColorSettings stores: 0 red, 1 green, 2 blue.
     */
    public static int[] nameResIds = {
            R.string.la_color_red, R.string.la_color_green, R.string.la_color_blue
    };
}
