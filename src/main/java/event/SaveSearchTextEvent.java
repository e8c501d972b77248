package event;

/**
 * The current search text should be saved to the search history.
 */
public class SaveSearchTextEvent {
}
