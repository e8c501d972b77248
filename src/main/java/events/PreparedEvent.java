package events;

/**
 * The player finished or started preparing the current video. {@link #isEnded()} is true while
 * the video is still being prepared (the player is buffering) and false once it is ready.
 */
public class PreparedEvent {

    private final boolean ended;

    private PreparedEvent(boolean ended) {
        this.ended = ended;
    }

    public static PreparedEvent create(boolean ended) {
        return new PreparedEvent(ended);
    }

    /**
     * The sense is inverted: true means still preparing or buffering, false means ready to play.
     */
    public boolean isEnded() {
        return ended;
    }
}
