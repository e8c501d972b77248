package events;

/**
 * The editor's downloadable frames were updated; the shop reloads that section.
 */
public class FrameUpdateEvent {
}
