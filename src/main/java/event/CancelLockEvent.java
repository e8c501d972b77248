package event;

/**
 * The lock screen was cancelled; screens of the private space close.
 */
public class CancelLockEvent {
}
