package events;

/**
 * The editor's downloadable backgrounds were updated; the shop reloads that section.
 */
public class BackgroundUpdateEvent {
}
