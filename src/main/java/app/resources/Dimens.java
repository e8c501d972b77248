package app.resources;

/**
 * Holds the dimensions that the code reads as {@code Dimens.x}. Each field takes its value from
 * the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class Dimens {
    /**
     * A resource id; the height in pixels comes from the resources.
     */
    public static int toolbarHeight = R.dimen.toolbarHeight;
}
