package listener;

/**
 * Told by a {@code LockView} on the set-password screen what the user achieved.
 */
public interface LockViewListener {

    /** The current password or pattern was entered correctly. */
    void onPasswordVerified();

    /** A new password or pattern was entered twice and has been saved. */
    void onPasswordSet();
}
