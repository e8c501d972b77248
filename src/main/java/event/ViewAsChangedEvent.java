package event;

/**
 * The group list switched between list and grid view; {@link #viewAsList} is true for list view.
 */
public class ViewAsChangedEvent {

    public final boolean viewAsList;

    private ViewAsChangedEvent(boolean viewAsList) {
        this.viewAsList = viewAsList;
    }

    /**
     * Builds a new event on each call; false means grid view.
     */
    public static ViewAsChangedEvent of(boolean viewAsList) {
        return new ViewAsChangedEvent(viewAsList);
    }
}
