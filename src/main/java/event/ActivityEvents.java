package event;

/**
 * One of the app's screens came to the foreground (posted from onResume).
 */
public class ActivityEvents {

    private ActivityEvents() {
    }

    /**
     * A new instance each time; it carries no data, only the fact of the post.
     */
    public static ActivityEvents create() {
        return new ActivityEvents();
    }
}
