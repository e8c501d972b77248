package app.resources;

/**
 * Holds the colors that the code reads as {@code Colors.x}. Each field takes its value from the
 * generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class Colors {
    /**
     * These are separate R entries from ColorRes.highlightDark and highlightLight, despite the
     * similar names.
     */
    public static int black = R.color.black;
    public static int highlight_dark = R.color.highlight_dark;
    public static int highlight_light = R.color.highlight_light;
}
