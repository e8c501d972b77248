package events;

/**
 * The subtitle of the current video was changed.
 */
public class VideoSubtitleChangeEvent {
}
