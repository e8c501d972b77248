/*
 * Keeps starting values for settings as public static fields of an abstract class, so callers read
 * them as DefaultValues.name without an instance. None is final, so any code can reassign one at
 * run time and every later reader sees the new value.
 */
package app.gallery.actions;

public abstract class DefaultValues {

    public static int defaultPrivacyViewAs = 1;

    public static int defaultSlideMode = 2;

    public static boolean defaultFlag = false;

    public static int defaultTrashTime = 30;

    public static int defaultSlideTime = 3;

    public static int defaultAutoSlideTime = 8;

    /**
     * All three hide flags start false.
     */
    public static boolean defaultHidePic = false;
    public static boolean defaultHideVideo = false;
    public static boolean defaultHideTrash = false;

    public static boolean defaultFirstOpen = true;

    public static boolean defaultAutoPlayGif = false;
    public static boolean defaultAutoPlayVideo = false;

    public static boolean defaultDisplayFileName = false;
    public static boolean defaultUseEnglish = false;

    public static int viewSize = 4;
    public static int albumViewSize = 3;

    public static int defaultCloseTip = 0;

    /**
     * These sort and style values are bare int codes whose meaning is not defined in this class.
     */
    public static int defaultLockStyle = 1;
    public static int defaultPrivateGridSortType = 2;
    public static int defaultPrivateFolderSortType = 3;
    public static int defaultAlbumSortType = 0;
    public static int dateViewType = 2;
    public static int defaultMainAlbumSortType = 1;
    public static int defaultOtherAlbumSortType = 2;

}
