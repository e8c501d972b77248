package callback;

/**
 * Target chosen in the wallpaper dialog.
 */
public interface WallpaperCallback {

    /** "Set as": hand the image to another app. */
    void onSetSelected();

    /** Home screen wallpaper. */
    void onHomeSelected();

    /** Lock screen wallpaper. */
    void onLockSelected();

    /** Home and lock screen wallpaper. */
    void onBothSelected();
}
