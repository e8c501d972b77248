package event;

/**
 * The private space must lock now; its screens check the lock.
 */
public class LockPrivateEvent {
}
