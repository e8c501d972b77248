package app.events;

/**
 * A player callback event; the playback controller passes it on to the bus unchanged.
 */
public class PlayEvent {
}
