package events;

import app.player2.PlayerStatus;

/**
 * The player's display changed (where the video is rendered); {@link #getDisplay()} is the new
 * status, whose type tells which screen renders it.
 */
public class MediaDisplayEvent {

    private final PlayerStatus display;

    private MediaDisplayEvent(PlayerStatus display) {
        this.display = display;
    }

    /**
     * The status is stored unchecked; handlers receive exactly the object that was passed, null
     * included.
     */
    public static MediaDisplayEvent create(PlayerStatus display) {
        return new MediaDisplayEvent(display);
    }

    public PlayerStatus getDisplay() {
        return display;
    }
}
