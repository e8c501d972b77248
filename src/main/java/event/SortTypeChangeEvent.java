package event;

/**
 * The sort type of the album lists changed.
 */
public class SortTypeChangeEvent {

    /**
     * Instances come only from create(); the event carries no data.
     */
    private SortTypeChangeEvent() {
    }

    public static SortTypeChangeEvent create() {
        return new SortTypeChangeEvent();
    }
}
