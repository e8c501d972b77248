package event;

/**
 * The list behind a preview should reload, e.g. after the preview removed its last item.
 */
public class AlbumRefreshEvent {
}
