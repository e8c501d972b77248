package app.resources;

/**
 * Holds the layouts that the code reads as {@code ResourcesPrimary.x}. Each field takes its value
 * from the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class ResourcesPrimary {
    public static int layoutSelectTopbar = R.layout.layout_select_topbar;
    /**
     * The field name does not follow the layout it holds, R.layout.activity_album_privacy.
     */
    public static int resId2131623978 = R.layout.activity_album_privacy;
}
