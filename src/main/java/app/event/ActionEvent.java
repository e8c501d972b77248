package app.event;

/**
 * A search result row was opened (posted before the album search screen starts).
 */
public class ActionEvent {

    private ActionEvent() {
    }

    /**
     * Returns a new, field-less instance on every call.
     */
    public static ActionEvent obtain() {
        return new ActionEvent();
    }
}
