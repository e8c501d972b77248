package app.player2.event;

/**
 * The picture of a paused video was panned. {@link #state} is 0 when the pan is back at the
 * centre (both axes zero) and 1 otherwise.
 */
public class ScrollEvent {

    public final int state;

    private ScrollEvent(int state) {
        this.state = state;
    }

    /**
     * The value is stored as given; nothing limits it to 0 or 1.
     */
    public static ScrollEvent create(int state) {
        return new ScrollEvent(state);
    }
}
