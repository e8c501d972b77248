package app.resources;

/**
 * Holds the strings that the code reads as {@code StringResources.x}. Each field takes its value
 * from the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class StringResources {
    /**
     * These are string resource ids, and they are not final, so they cannot be switch case labels.
     */
    public static int albumsTab = R.string.albumsTab;
    public static int allPhotosTab = R.string.allPhotosTab;
    public static int collageSelectTitle = R.string.collageSelectTitle;
    public static int detailCountFormat = R.string.detailCountFormat;
    public static int detailTitle = R.string.detailTitle;
    public static int maxSelectionFormat = R.string.maxSelectionFormat;
    public static int resolutionFormat = R.string.resolutionFormat;
    public static int selectedCountFormat = R.string.selectedCountFormat;
    public static int unsupportedImage = R.string.unsupportedImage;
}
