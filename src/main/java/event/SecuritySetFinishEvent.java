package event;

/**
 * Setting up the security question or password finished.
 */
public class SecuritySetFinishEvent {

    /**
     * Instances come only from create(); the event carries no data.
     */
    private SecuritySetFinishEvent() {
    }

    public static SecuritySetFinishEvent create() {
        return new SecuritySetFinishEvent();
    }
}
