/*
 * Gathers the view ids of the generated R class into one holder of shared static fields, and other
 * code reads each id through this class. Each field's value is copied from R once, when the class
 * is first initialized. Because the fields are not final, they are not compile-time constants.
 * Code that reads them cannot use them as switch case labels, and any assignment to one changes
 * what every later reader gets.
 */
package app.resources;

/**
 * Holds the view ids that the code reads as {@code IdResources.x}. Each field takes its value
 * from the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class IdResources {
    /**
     * Each field name here matches its R.id entry, and R.id is generated from the ids declared in
     * layout XML. Removing or renaming an id there therefore breaks compilation on its line here.
     */
    public static int bucketPanel = R.id.bucketPanel;
    public static int bucketRecyclerView = R.id.bucketRecyclerView;
    public static int collageClearButton = R.id.collageClearButton;
    public static int collageConfirmButton = R.id.collageConfirmButton;
    public static int collageSelectionBar = R.id.collageSelectionBar;
    public static int collageTabStrip = R.id.collageTabStrip;
    public static int collageTitleText = R.id.collageTitleText;
    public static int collageViewPager = R.id.collageViewPager;
    /**
     * The detail ids mostly come in pairs, a Row id and a Text id for the same item, such as
     * detailAddressRow and detailAddressText. Some items have only a Text id, for example
     * detailCountText, detailNameText, detailPathText and detailSizeText.
     */
    public static int detailAddressRow = R.id.detailAddressRow;
    public static int detailAddressText = R.id.detailAddressText;
    public static int detailApertureRow = R.id.detailApertureRow;
    public static int detailApertureText = R.id.detailApertureText;
    public static int detailCountText = R.id.detailCountText;
    public static int detailDateTakenRow = R.id.detailDateTakenRow;
    public static int detailDateTakenText = R.id.detailDateTakenText;
    public static int detailDateText = R.id.detailDateText;
    public static int detailDescriptionRow = R.id.detailDescriptionRow;
    public static int detailDescriptionText = R.id.detailDescriptionText;
    public static int detailExifTitleRow = R.id.detailExifTitleRow;
    public static int detailExifTitleText = R.id.detailExifTitleText;
    public static int detailExposureRow = R.id.detailExposureRow;
    public static int detailExposureText = R.id.detailExposureText;
    public static int detailFlashRow = R.id.detailFlashRow;
    public static int detailFlashText = R.id.detailFlashText;
    public static int detailIsoRow = R.id.detailIsoRow;
    public static int detailIsoText = R.id.detailIsoText;
    public static int detailLastModifiedText = R.id.detailLastModifiedText;
    public static int detailLocationRow = R.id.detailLocationRow;
    public static int detailLocationText = R.id.detailLocationText;
    public static int detailModelRow = R.id.detailModelRow;
    public static int detailModelText = R.id.detailModelText;
    public static int detailNameText = R.id.detailNameText;
    public static int detailPathText = R.id.detailPathText;
    public static int detailResolutionRow = R.id.detailResolutionRow;
    public static int detailResolutionText = R.id.detailResolutionText;
    public static int detailSizeText = R.id.detailSizeText;
    public static int detailTotalSizeText = R.id.detailTotalSizeText;
    public static int multiDetailLayout = R.id.multiDetailLayout;
    public static int previewAddButton = R.id.previewAddButton;
    public static int selectedCountText = R.id.selectedCountText;
    public static int selectedRecyclerView = R.id.selectedRecyclerView;
    public static int singleDetailLayout = R.id.singleDetailLayout;
    public static int toolbarLayout = R.id.toolbarLayout;
}
