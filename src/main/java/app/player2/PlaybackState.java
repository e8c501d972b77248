package app.player2;

import com.prisario.gallery.entity.ImageEntity;

import app.player.VideoPreferences;

/**
 * What the player core was asked for, shared between the core and its {@link PlayerEngine}: the
 * current entity, a pending seek target, the display to render on, the playback speed (called
 * volume by the core) and the left/right channel volumes (called pan).
 */
public class PlaybackState {

    private volatile ImageEntity entity;
    private volatile int seekPosition;
    private volatile PlayerStatus audioEffect;
    /**
     * The defaults mean normal speed and full volume on both channels.
     */
    private volatile float volume = 1f;
    private volatile float panLeft = 1f;
    private volatile float panRight = 1f;

    public ImageEntity getEntity() {
        return entity;
    }

    public void setEntity(ImageEntity entity) {
        this.entity = entity;
    }

    /**
     * The target of a seek that has not finished yet; 0 or less means none is pending.
     */
    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    /**
     * The display the video is rendered on; null until the first one is set.
     */
    public PlayerStatus getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(PlayerStatus audioEffect) {
        this.audioEffect = audioEffect;
    }

    /**
     * The playback speed, 1 for normal speed.
     */
    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Puts the speed back to the given value, as the core does before every start.
     */
    public void resetVolume(float volume) {
        this.volume = volume;
    }

    /**
     * The two channels are separate volatile writes, so a concurrent reader may see one updated
     * before the other.
     */
    public void setPan(float left, float right) {
        this.panLeft = left;
        this.panRight = right;
    }

    public float getPanLeft() {
        return panLeft;
    }

    public float getPanRight() {
        return panRight;
    }

    /**
     * True when the current item repeats on completion (loop type 1 in the video preferences).
     */
    public boolean isLooping() {
        // The preference is read on every call, so a change takes effect at the next completion
        // without touching this state.
        return VideoPreferences.getInstance().getPlayLoopType() == 1;
    }
}
