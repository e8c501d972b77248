package event;

/**
 * Media access was granted while a preview is open; the preview refreshes its pages.
 */
public class PermissionEvent2 {
}
