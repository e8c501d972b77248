package app.resources;

/**
 * Holds the dimensions that the code reads as {@code DimenRes.x}. Each field takes its value from
 * the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class DimenRes {
    /**
     * These are dimension resource ids, not sizes; read the size through the resources so it
     * matches the density.
     */
    public static int contentPadding = R.dimen.contentPadding;
    public static int dialogRadius = R.dimen.dialogRadius;
    public static int gridSpace = R.dimen.gridSpace;
    public static int groupHeaderHeight = R.dimen.groupHeaderHeight;
    public static int headerSpacing = R.dimen.headerSpacing;
}
