package event;

/**
 * Album data was loaded or reloaded; album and image lists refresh.
 */
public class AlbumDataEvent {
}
