package event;

/**
 * A media file was written (e.g. a cut video was saved).
 */
public class MediaChangedEvent {
}
