package event;

/**
 * The header of the main screen was expanded again; pages expand their own header to match.
 */
public class ExpandedEvent {
}
