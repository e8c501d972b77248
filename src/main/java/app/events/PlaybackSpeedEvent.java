package app.events;

/**
 * The playback speed changed; {@link #speed} is the new rate, 1 being normal speed.
 */
public class PlaybackSpeedEvent {

    public final float speed;

    private PlaybackSpeedEvent(float speed) {
        this.speed = speed;
    }

    /**
     * The speed is carried as given, without any range check.
     */
    public static PlaybackSpeedEvent create(float speed) {
        return new PlaybackSpeedEvent(speed);
    }
}
