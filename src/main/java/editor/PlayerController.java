package editor;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Previews one video for the cut screen with its own MediaPlayer. Playback stays inside the
 * chosen range: it starts from the range start when outside it, and pauses back at the start when
 * it reaches the end. While playing, the position is reported every 100 ms.
 */
public class PlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final int TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks finds the one that was posted.
     */
    private final Runnable ticker = this::tick;

    private Listener listener;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    private ImageEntity entity;
    private boolean prepared;
    private int startTime;
    private int endTime;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads the video; the listener hears {@link Listener#onVideoLoaded} once it can play.
     */
    public void setEntity(ImageEntity entity) {
        // The old player goes first; prepared stays false until the new one reports ready.
        release();
        this.entity = entity;
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        mediaPlayer = player;
        try {
            player.setDataSource(entity.getPath());
            if (display != null) {
                player.setDisplay(display);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // On failure mediaPlayer is null and prepared false, so the other calls do nothing;
            // the listener hears nothing.
            release();
        }
    }

    /**
     * Shows the video on the surface; may come before or after the video is loaded.
     */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void play() {
        // prepared is only true while mediaPlayer is set, since release clears both.
        if (!prepared || mediaPlayer.isPlaying()) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        // Restarts from the range start also within one tick of the end, else the first tick would
        // pause at once. With range 0-5000, position 4950 seeks to 0.
        if (position < startTime || position >= endTime - TICK_MS) {
            mediaPlayer.seekTo(startTime);
        }
        mediaPlayer.start();
        // Removed before posting so only one chain of ticks runs.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
        if (listener != null) {
            listener.onPlayStateChanged(true);
        }
    }

    public void pause() {
        if (!prepared) {
            return;
        }
        handler.removeCallbacks(ticker);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    public void togglePlayback() {
        if (prepared && mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Moves to the position, in milliseconds; with play true playback starts from there.
     */
    public void seekTo(int ms, boolean play) {
        if (!prepared) {
            return;
        }
        // Not held to the range; play moves a position outside it back to the start.
        mediaPlayer.seekTo(ms);
        if (play) {
            play();
        }
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Moves the range start and shows the frame there.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(startTime);
        }
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * Moves the range end and shows the frame there.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(endTime);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void tick() {
        if (!prepared || !mediaPlayer.isPlaying()) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        // At the end playback stops, returns to the range start and reports that position.
        if (position >= endTime) {
            pause();
            mediaPlayer.seekTo(startTime);
            position = startTime;
        } else {
            handler.postDelayed(ticker, TICK_MS);
        }
        if (listener != null) {
            listener.onSeekProgress(position);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a player that was released or replaced before it got ready.
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        // Each load resets the range to the whole video.
        startTime = 0;
        endTime = mp.getDuration();
        if (listener != null) {
            listener.onVideoLoaded(entity);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reached when the range end is at the video's end; the position is sent back to the range
        // start.
        if (mp == mediaPlayer && prepared) {
            handler.removeCallbacks(ticker);
            mp.seekTo(startTime);
            if (listener != null) {
                listener.onSeekProgress(startTime);
                listener.onPlayStateChanged(false);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            pause();
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    /**
     * Reports of the preview player, on the main thread.
     */
    public interface Listener {
        void onVideoLoaded(ImageEntity entity);

        void onPlayStateChanged(boolean isPlaying);

        void onSeekProgress(int ms);
    }
}
