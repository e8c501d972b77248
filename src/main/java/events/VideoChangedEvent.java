package events;

/**
 * The player moved to another video.
 */
public class VideoChangedEvent {
}
