package event;

/**
 * The album set or the privacy set changed (items moved into or out of the private space).
 */
public class AlbumChangeEvent {
}
