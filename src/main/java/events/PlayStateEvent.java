/*
 * Carries one flag from the player to its subscribers: true when playback started, false when it
 * paused.
 */
package events;

/**
 * The player started or paused.
 */
public class PlayStateEvent {

    private final boolean playing;

    private PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static PlayStateEvent create(boolean playing) {
        return new PlayStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
