package event;

/**
 * Screens showing the contents of an album close.
 */
public class ExitAlbumEvent {
}
