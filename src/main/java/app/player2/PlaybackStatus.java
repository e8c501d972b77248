package app.player2;

/**
 * A status report from the player: whether it plays, and the MediaPlayer info or error pair
 * (what, extra) that caused the report; (1, 1) is an unknown failure, as for a failed prepare.
 */
public class PlaybackStatus {

    private final boolean playing;
    private final int what;
    private final int extra;

    /**
     * The constructor is private, so create is the only way to make a status, and its values are
     * fixed from then on.
     */
    private PlaybackStatus(boolean playing, int what, int extra) {
        this.playing = playing;
        this.what = what;
        this.extra = extra;
    }

    /**
     * Each call returns a new object, so equal reports are different instances; compare their
     * fields, not references.
     */
    public static PlaybackStatus create(boolean playing, int what, int extra) {
        return new PlaybackStatus(playing, what, extra);
    }
}
