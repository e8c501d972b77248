package event;

/**
 * The sort order or the play mode of the private space changed.
 */
public class ChangeEvents {

    /**
     * Instances come only from create(); the event carries no data.
     */
    private ChangeEvents() {
    }

    public static ChangeEvents create() {
        return new ChangeEvents();
    }
}
