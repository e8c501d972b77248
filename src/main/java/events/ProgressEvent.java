package events;

/**
 * The playback position, in milliseconds from the start of the video.
 */
public class ProgressEvent {

    private final int position;

    private ProgressEvent(int position) {
        // An int of milliseconds holds at most 2,147,483,647, about 24.8 days of video.
        this.position = position;
    }

    public static ProgressEvent create(int position) {
        return new ProgressEvent(position);
    }

    public int getPosition() {
        return position;
    }
}
