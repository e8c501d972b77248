package event;

/**
 * The image shown in the preview should be rotated by {@link #degrees} (clockwise).
 */
public class RotateImageEvent {

    public final int degrees;

    public RotateImageEvent(int degrees) {
        // Stored as given; nothing here checks the range or a multiple of 90.
        this.degrees = degrees;
    }
}
