package event;

/**
 * The private space was unlocked on the lock screen.
 */
public class UnlockPrivateEvent {
}
