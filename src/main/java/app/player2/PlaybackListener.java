package app.player2;

import app.player2.event.PlayError;

import events.ProgressEvent;

/**
 * Receives the player core's reports on the main thread.
 */
public interface PlaybackListener {

    /** The position moved; sent each second while playing and after every seek. */
    void onProgress(ProgressEvent event);

    /**
     * This is called with the new state when playback starts or stops.
     */
    void onPlayingChanged(boolean playing);

    /** The current item played to its end. */
    void onCompletion();

    /** The player reported an info or error pair, or a prepare failed. */
    void onStatusChanged(PlaybackStatus status);

    /** True while a prepare runs, false once the item is prepared. */
    void onSeekableChanged(boolean preparing);

    /**
     * This carries the player's error code; PlayError lists example values.
     */
    void onError(PlayError error);
}
