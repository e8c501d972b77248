package app.resources;

/**
 * Holds the layouts that the code reads as {@code LayoutResources.x}. Each field takes its value
 * from the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class LayoutResources {
    /**
     * These are layout resource ids for inflating, not view ids.
     */
    public static int layoutCollageSelect = R.layout.layout_collage_select;
    public static int layoutCollageToolbar = R.layout.layout_collage_toolbar;
    public static int layoutDetail = R.layout.layout_detail;
}
