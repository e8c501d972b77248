package app.player2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.prisario.gallery.entity.ImageEntity;

import util.AppContext;

/**
 * The MediaPlayer behind the player core. The core calls it from its task thread while holding
 * its lock; MediaPlayer callbacks arrive on the main thread and are passed to the core's handler
 * as messages (2 error, 4 completion, 6 info).
 */
public class PlayerEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

    private final Handler uiHandler;
    private final PlaybackState state;

    /**
     * These fields are volatile because the core's task thread and the main thread (through the
     * callbacks) both read them.
     */
    private volatile MediaPlayer mediaPlayer;
    private volatile boolean ready;
    private volatile boolean preparing;
    private volatile boolean buffering;
    private volatile int bufferedPercent;
    /** The target of a seek the player has not finished yet, -1 when none is under way. */
    private volatile int seekingTo = -1;

    public PlayerEngine(Handler uiHandler, PlaybackState state) {
        this.uiHandler = uiHandler;
        this.state = state;
    }

    /**
     * Releases any current player and prepares a new one for the entity, synchronously. The
     * display, channel volumes and speed in the state are applied before it returns.
     *
     * @return true when the entity is ready to play
     */
    public boolean prepare(ImageEntity entity) {
        // The old player is stopped first, so only one player exists and its late callbacks fail
        // the mp == mediaPlayer checks.
        stop();
        MediaPlayer player = new MediaPlayer();
        // This is set before the data source, so isBuffering is true for the whole blocking
        // prepare; the finally clears it on success and failure alike.
        preparing = true;
        try {
            String path = entity.getPath();
            if (isUri(path)) {
                Context context = AppContext.getInstance().getContext();
                // URI strings need the Context form of setDataSource; plain file paths go to the
                // String form.
                player.setDataSource(context, Uri.parse(path));
            } else {
                player.setDataSource(path);
            }
            // Local files are fully available, so only streamed sources report buffering.
            bufferedPercent = path.startsWith("http") ? 0 : 100;
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnSeekCompleteListener(this);
            // With no display yet, the player gets a null surface and plays without a picture
            // until applyAudioEffect is called.
            PlayerStatus display = state.getAudioEffect();
            player.setSurface(display == null ? null : display.getSurface());
            player.prepare();
            player.setVolume(state.getPanLeft(), state.getPanRight());
            // The player is published only after prepare succeeds, so callbacks that arrive during
            // prepare fail the identity checks and are dropped.
            mediaPlayer = player;
            ready = true;
            return true;
        } catch (Exception e) {
            // On failure mediaPlayer stays null (stop cleared it) and ready stays false.
            player.release();
            return false;
        } finally {
            preparing = false;
        }
    }

    private static boolean isUri(String path) {
        return path.startsWith("content:") || path.startsWith("file:") || path.startsWith("http:")
                || path.startsWith("https:") || path.startsWith("android.resource:");
    }

    /**
     * Releases the player; the engine is not ready until the next prepare.
     */
    public void stop() {
        // The flags are cleared and the field nulled before the release, so concurrent readers see
        // "not ready" instead of a released player.
        MediaPlayer player = mediaPlayer;
        ready = false;
        buffering = false;
        seekingTo = -1;
        mediaPlayer = null;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet; releasing is enough.
            }
            player.release();
        }
    }

    public boolean isReady() {
        return ready && mediaPlayer != null;
    }

    /**
     * True while a prepare runs or a streamed source is buffering.
     */
    public boolean isBuffering() {
        return preparing || buffering;
    }

    public boolean isPlaying() {
        MediaPlayer player = mediaPlayer;
        try {
            return ready && player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Starts playback at the speed held in the state.
     */
    public void start() {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        // The speed is applied after start because applyVolume does nothing while the player is
        // not playing.
        player.start();
        applyVolume();
    }

    public void pause() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(int position) {
        MediaPlayer player = mediaPlayer;
        if (player != null && ready) {
            // Negative targets are clamped, so seekTo(-500) seeks to 0; a value of 0 or more marks
            // a seek as under way.
            seekingTo = Math.max(0, position);
            player.seekTo(seekingTo);
        }
    }

    /**
     * The playback position; while a seek is under way, its target (the player reports the old
     * position until the seek completes).
     */
    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        int target = seekingTo;
        try {
            return ready && player != null ? (target >= 0 ? target : player.getCurrentPosition()) : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * The length of the prepared item in milliseconds, 0 when nothing is prepared.
     */
    public int getDuration() {
        MediaPlayer player = mediaPlayer;
        try {
            return ready && player != null ? player.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * How far the source is available, in milliseconds.
     */
    public int getBufferedPosition() {
        // The cast to long keeps duration × 100 from overflowing int for items longer than about
        // 21,474 s. For example, 60,000 ms at 40 % gives 24,000 ms.
        return (int) ((long) getDuration() * bufferedPercent / 100);
    }

    /**
     * Sends the video to the display held in the state (no display detaches it).
     */
    public void applyAudioEffect() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            PlayerStatus display = state.getAudioEffect();
            player.setSurface(display == null ? null : display.getSurface());
        }
    }

    /**
     * Applies the speed held in the state. Only a playing player takes it at once, because
     * setting a speed on a paused MediaPlayer starts it; a paused one takes it on the next start.
     */
    public void applyVolume() {
        MediaPlayer player = mediaPlayer;
        float speed = state.getVolume();
        // A speed of 0 or less is ignored, and PlaybackParams needs API 23 (M).
        if (player == null || speed <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isPlaying()) {
            return;
        }
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            // The decoder refused the speed; playback goes on at the old one.
        }
    }

    /**
     * Applies the left and right channel volumes held in the state.
     */
    public void applyPan() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.setVolume(state.getPanLeft(), state.getPanRight());
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Callbacks from a player that was already replaced are ignored.
        if (mp == mediaPlayer) {
            seekingTo = -1;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Reports the error's extra code (the detailed reason) to the core; the error is handled
     * here, so MediaPlayer does not also report a completion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            // Here arg1 is extra and arg2 is what, the reverse of the info message below.
            uiHandler.obtainMessage(2, extra, what).sendToTarget();
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            // Returning false for a replaced player leaves its info unhandled.
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
        }
        // Every info is forwarded, buffering starts and ends included, with arg1 = what and arg2 =
        // extra.
        uiHandler.obtainMessage(6, what, extra).sendToTarget();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer) {
            // percent runs from 0 to 100 and feeds getBufferedPosition.
            bufferedPercent = percent;
        }
    }
}
