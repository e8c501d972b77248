package event;

/**
 * An edit screen finished syncing its data with the preview.
 */
public class SyncCallback {
}
