package events;

/**
 * A fingerprint was rejected or the sensor reported an error on a lock screen.
 */
public class FingerprintErrorEvent {
}
