package lock;

/**
 * Told by a {@code LockView} on the lock screens (the private tab's lock page and the lock
 * activity) what the user achieved.
 */
public interface LockListener {

    /** The right password or pattern was entered. */
    void onUnlockSuccess();

    /**
     * No password existed yet and the user has just set one on the lock view; the private space
     * may be opened and the security question set up next.
     */
    void onSetPasswordClick();
}
