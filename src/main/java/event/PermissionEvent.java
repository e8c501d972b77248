package event;

/**
 * The storage permission was granted; pages that wait for it load their data.
 */
public class PermissionEvent {
}
