package event;

/**
 * The lock password was reset.
 */
public class PasswordResetEvent {

    /**
     * Instances come only from create(); the event carries no data.
     */
    private PasswordResetEvent() {
    }

    public static PasswordResetEvent create() {
        return new PasswordResetEvent();
    }
}
