package result;

/**
 * Value handed along with the settings dialog of GalleryDialogs.showSettingsDialog, which passes it
 * back to its caller's continuation (the ad slot of the shortcut flow).
 */
public interface ValueCallback {
}
