package app.events;

/**
 * Playback stopped at the end of an item and rewound to its start (loop type 0).
 */
public class StopEvent {
}
