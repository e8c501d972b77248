package app.resources;

/**
 * Holds the colors that the code reads as {@code ColorRes.x}. Each field takes its value from the
 * generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class ColorRes {
    /**
     * These are color resource ids, not color values; resolve them through the resources before
     * use.
     */
    public static int colorHighlightDark = R.color.colorHighlightDark;
    public static int colorHighlightLight = R.color.colorHighlightLight;
    public static int highlightDark = R.color.highlightDark;
    public static int highlightLight = R.color.highlightLight;
    public static int preview_hidden_bg = R.color.preview_hidden_bg;
    public static int theme_color = R.color.theme_color;
}
