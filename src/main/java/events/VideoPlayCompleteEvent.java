package events;

/**
 * The current video played to its end.
 */
public class VideoPlayCompleteEvent {
}
