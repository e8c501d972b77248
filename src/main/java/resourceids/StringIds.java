/*
 * String resource ids in two forms: sixteen fixed numeric values, then named fields taken from the
 * generated R class. Each field is public static and not final, so any code can overwrite one and
 * later readers get the new id. The named fields track resource changes at build time, while the
 * numeric ones do not.
 */
package resourceids;

import app.resources.R;

public abstract class StringIds {
    /**
     * Fixed literals rather than R references; each stays correct only while the built resource
     * table gives that string the same number.
     */
    public static int stringFirst = 2131297296;
    public static int stringSecond = 2131297297;
    public static int stringThird = 2131297298;
    public static int stringFourth = 2131297299;
    public static int stringFifth = 2131297300;
    public static int stringSixth = 2131297301;
    public static int stringSeventh = 2131297302;
    public static int stringEighth = 2131297303;
    public static int stringNinth = 2131297304;
    public static int stringTenth = 2131297306;
    public static int stringEleventh = 2131297307;
    public static int stringTwelfth = 2131297310;
    public static int stringThirteenth = 2131297311;
    public static int stringFourteenth = 2131297312;
    public static int stringFifteenth = 2131297313;
    public static int stringSixteenth = 2131297314;

    /**
     * Named resources that the code reads, each resolved from the generated R class.
     */
    public static int albumSectionTitle = R.string.albumSectionTitle;
    /**
     * Most named fields share the resource's name, so a search for either finds the other.
     */
    public static int batchRename = R.string.batchRename;
    public static int batchRenameAll = R.string.batchRenameAll;
    public static int columns = R.string.columns;
    public static int copyToAlbum = R.string.copyToAlbum;
    public static int defaultGroupName = R.string.defaultGroupName;
    public static int details = R.string.details;
    /**
     * Snake_case fields such as this one keep the resource's own name unchanged.
     */
    public static int download_succeed = R.string.download_succeed;
    public static int downloading = R.string.downloading;
    public static int emptyImageResultText = R.string.emptyImageResultText;
    public static int emptyMediaResultText = R.string.emptyMediaResultText;
    public static int emptyResultText = R.string.emptyResultText;
    public static int groupTitleFormat = R.string.groupTitleFormat;
    public static int imageScanDoneTip = R.string.imageScanDoneTip;
    public static int imageScanDoneTitle = R.string.imageScanDoneTitle;
    public static int imageScanningTip = R.string.imageScanningTip;
    public static int imageScanningTitle = R.string.imageScanningTitle;
    public static int imageScanTitle = R.string.imageScanTitle;
    public static int invalid = R.string.invalid;
    public static int language = R.string.language;
    public static int mediaScanTitle = R.string.mediaScanTitle;
    public static int menuCopyTo = R.string.menuCopyTo;
    public static int menuDetails = R.string.menuDetails;
    public static int menuFavorite = R.string.menuFavorite;
    public static int menuHide = R.string.menuHide;
    public static int menuMoveTo = R.string.menuMoveTo;
    public static int menuRename = R.string.menuRename;
    public static int menuRestore = R.string.menuRestore;
    public static int menuSetAs = R.string.menuSetAs;
    public static int menuUnfavorite = R.string.menuUnfavorite;
    public static int menuUnhide = R.string.menuUnhide;
    public static int moveToAlbum = R.string.moveToAlbum;
    public static int no_file_name = R.string.no_file_name;
    public static int noImages = R.string.noImages;
    public static int noItemSelected = R.string.noItemSelected;
    public static int noResultMessage = R.string.noResultMessage;
    public static int noResultTitle = R.string.noResultTitle;
    public static int noSelectionTip = R.string.noSelectionTip;
    public static int notice = R.string.notice;
    public static int orientationAuto = R.string.orientationAuto;
    public static int orientationLandscape = R.string.orientationLandscape;
    public static int orientationPortrait = R.string.orientationPortrait;
    public static int playError = R.string.playError;
    public static int preview = R.string.preview;
    public static int privacyAlbum = R.string.privacyAlbum;
    public static int recoveryInfoNotSet = R.string.recoveryInfoNotSet;
    public static int recoveryInfoSet = R.string.recoveryInfoSet;
    public static int rename = R.string.rename;
    public static int scanCountFormat = R.string.scanCountFormat;
    public static int scanDoneTip = R.string.scanDoneTip;
    public static int scanDoneTitle = R.string.scanDoneTitle;
    public static int securitySettingTitle = R.string.securitySettingTitle;
    public static int select = R.string.select;
    /**
     * Backed by the selectedCount resource; the scan screens' counterpart is selectedCountFormat
     * below, which points at a different resource.
     */
    public static int selectedCount = R.string.selectedCount;
    /**
     * The field name differs from the resource, scan_selected_count_format, so search by the
     * resource name when tracing where the text is defined.
     */
    public static int selectedCountFormat = R.string.scan_selected_count_format;
    public static int selectImages = R.string.selectImages;
    /**
     * Another renamed field: it resolves to st_more_settings, not to a resource called settings.
     */
    public static int settings = R.string.st_more_settings;
    public static int setWallpaper = R.string.setWallpaper;
    public static int stopImageScanMessage = R.string.stopImageScanMessage;
    public static int stopMediaScanMessage = R.string.stopMediaScanMessage;
    public static int stopScanTitle = R.string.stopScanTitle;
    public static int stopVideoScanMessage = R.string.stopVideoScanMessage;
    public static int subtitle_download_tip = R.string.subtitle_download_tip;
    /**
     * The field keeps the resource's name, txt2, as it stands.
     */
    public static int txt2 = R.string.txt2;
    public static int videoScanningTip = R.string.videoScanningTip;
    public static int videoScanningTitle = R.string.videoScanningTitle;
    public static int videoScanTitle = R.string.videoScanTitle;
    public static int viewOption = R.string.viewOption;
}
