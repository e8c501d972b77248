package app.resources;

/**
 * Holds the drawables that the code reads as {@code DrawableResources.x}. Each field takes its
 * value from the generated R class; the fields are static and not final, like those of
 * ResourceIds.
 */
public abstract class DrawableResources {
    /**
     * The field names are camel case, while the drawable names keep their underscores.
     */
    public static int confirmDisabledBackground = R.drawable.confirm_disabled_background;
    public static int confirmEnabledBackground = R.drawable.confirm_enabled_background;
    public static int previewEditIcon = R.drawable.preview_edit_icon;
}
