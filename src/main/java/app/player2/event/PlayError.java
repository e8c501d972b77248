package app.player2.event;

/**
 * An error reported by the media player while preparing or playing. The code is the player's
 * error code (e.g. -38 for a call in a wrong state, Integer.MIN_VALUE for a system error).
 */
public class PlayError {

    /** Errors reported by the media player itself. */
    public static final int TYPE_PLAYER = 1;

    private final int type;
    private final int code;

    private PlayError(int type, int code) {
        this.type = type;
        this.code = code;
    }

    /** An error with the given code, reported by the media player. */
    public static PlayError create(int code) {
        // Every error made here has TYPE_PLAYER; the code is stored unchanged, negative values
        // included.
        return new PlayError(TYPE_PLAYER, code);
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
