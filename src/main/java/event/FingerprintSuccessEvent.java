package event;

/**
 * A fingerprint was accepted on a lock screen.
 */
public class FingerprintSuccessEvent {
}
