package com.prisario.gallery.module.video.play.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.dialog.GalleryDialogs;
import app.dialog.SleepTimerDialog;
import app.player.AudioFocusHelper;
import app.player.PlaybackController;
import app.player.VideoPreferences;
import app.resources.R;
import app.video.overlay.BrightnessOverlay;
import app.video.overlay.FastForwardOverlay;
import app.video.overlay.ScreenshotOverlay;
import app.video.overlay.VolumeOverlay;

import event.EventBus;

import eventbus.Subscribe;

import events.PlayStateEvent;
import events.PreparedEvent;
import events.ProgressEvent;
import events.VideoChangedEvent;

import floating.FloatWindowHelper;

import util.FileNameUtil;

import java.util.Locale;

/**
 * Gives the full-screen player its controls and gestures. Taps on the video show or hide the
 * {@link VideoOverlayView}; swipes on the left change the brightness (BrightnessOverlay), on the
 * right the volume, sideways the position; a double tap plays/pauses or, when enabled, skips with
 * the FastForwardOverlay; touching and holding plays at double speed (VolumeOverlay); the
 * screenshot button feeds the ScreenshotOverlay; the sleep timer (SleepTimerDialog) stops playback
 * after the chosen minutes or at the end of the video. The lock hides everything but an unlock
 * button.
 */
public class VideoOverlayController {

    private static final int REQUEST_FLOAT_PERMISSION = 10119;
    private static final long HIDE_DELAY_MS = 4000;
    private static final long MESSAGE_MS = 1200;
    private static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};

    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_VOLUME = 3;

    private final VideoPlayActivity activity;
    private final VideoOverlayView controls;
    private final View touchSurface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideControls = this::hideControls;
    private final Runnable hideMessage = this::hideMessage;
    private final Runnable hideUnlock = this::hideUnlockButton;
    private final Runnable hideBrightness = () -> this.brightnessOverlay.hide();
    private final Runnable sleepStop = this::onSleepTimeReached;

    private BrightnessOverlay brightnessOverlay;
    private VolumeOverlay speedOverlay;
    private FastForwardOverlay fastForwardOverlay;
    private ScreenshotOverlay screenshotOverlay;
    private GestureDetector gestureDetector;

    private boolean locked;
    private boolean userSeeking;
    private boolean speedBoosted;
    private int gesture = GESTURE_NONE;
    private int gestureStartPosition;
    private int seekTarget;
    private float volumeLevel;
    private int skipBase;
    private int skipCount;
    /** The sleep timer's choice: minutes, -1 for the end of the current video, 0 for off. */
    private int sleepMinutes;

    /**
     * @param overlayView        the controls container; a plain ViewGroup gets a new
     *                           VideoOverlayView filling it
     * @param surfaceOverlayView the view over the video that receives the gestures
     */
    public VideoOverlayController(VideoPlayActivity activity, View overlayView, View surfaceOverlayView) {
        this.activity = activity;
        if (overlayView instanceof VideoOverlayView) {
            controls = (VideoOverlayView) overlayView;
        } else {
            controls = new VideoOverlayView(activity);
            ((ViewGroup) overlayView).addView(controls, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        touchSurface = surfaceOverlayView;
    }

    /**
     * Creates the overlays, wires the controls and gestures, and starts following playback.
     */
    public void setup() {
        brightnessOverlay = new BrightnessOverlay(activity);
        speedOverlay = new VolumeOverlay(activity);
        fastForwardOverlay = new FastForwardOverlay(activity);
        screenshotOverlay = new ScreenshotOverlay(activity);

        controls.topBar.setVisibility(View.GONE);
        controls.bottomBar.setVisibility(View.GONE);
        refreshContainer();
        controls.backButton.setOnClickListener(v -> activity.onBackPressed());
        controls.subtitleButton.setOnClickListener(v -> openSubtitleSearch());
        controls.floatButton.setOnClickListener(v -> openFloatingWindow());
        controls.sleepButton.setOnClickListener(v -> openSleepTimer());
        controls.screenshotButton.setOnClickListener(v -> takeScreenshot());
        controls.lockButton.setOnClickListener(v -> setLocked(true));
        controls.unlockButton.setOnClickListener(v -> setLocked(false));
        controls.loopButton.setOnClickListener(v -> nextLoopType());
        controls.previousButton.setOnClickListener(v -> playOther(false));
        controls.nextButton.setOnClickListener(v -> playOther(true));
        controls.playButton.setOnClickListener(v -> {
            PlaybackController.getInstance().togglePlay();
            scheduleHide();
        });
        controls.speedButton.setOnClickListener(v -> nextSpeed());
        controls.aspectButton.setOnClickListener(v -> activity.applyAspectMode((activity.getAspectMode() + 1) % VideoOverlayView.ASPECT_TEXT_IDS.length, true, true));
        controls.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    controls.positionView.setText(VideoOverlayView.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                handler.removeCallbacks(hideControls);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                seekTo(seekBar.getProgress());
                scheduleHide();
            }
        });

        gestureDetector = new GestureDetector(activity, new GestureListener());
        touchSurface.setOnTouchListener((v, event) -> onSurfaceTouch(event));

        updateLoopButton();
        updateSpeedButton();
        onAspectModeChanged(activity.getAspectMode(), false);
        onVideoChanged(new VideoChangedEvent());
        updatePlayButton(PlaybackController.getInstance().isPlaying());
        EventBus.getInstance().register(this);
    }

    /**
     * Puts back the saved screen brightness (0 to 1; -1 means none was saved).
     */
    public void restoreState(Activity activity, float brightness) {
        brightnessOverlay.setBrightness(activity, brightness);
    }

    public void onAspectModeChanged(int aspectMode, boolean anim) {
        int index = aspectMode >= 0 && aspectMode < VideoOverlayView.ASPECT_TEXT_IDS.length ? aspectMode : 0;
        String name = activity.getString(VideoOverlayView.ASPECT_TEXT_IDS[index]);
        controls.aspectButton.setText(name);
        if (anim) {
            showMessage(name);
        }
    }

    /**
     * The video is ready for the first time since it was opened: the controls show for a moment.
     */
    public void onFirstPrepared() {
        if (!locked) {
            showControls();
        }
    }

    /**
     * While locked, back only reminds the user of the lock.
     *
     * @return true when the back press was used here
     */
    public boolean handleBackPressed() {
        if (!locked) {
            return false;
        }
        showUnlockButton();
        Toast.makeText(activity, R.string.player_locked, Toast.LENGTH_SHORT).show();
        return true;
    }

    public void onConfigurationChanged(Configuration configuration) {
        brightnessOverlay.onConfigurationChanged(configuration);
        speedOverlay.onConfigurationChanged(configuration);
        fastForwardOverlay.onConfigurationChanged(configuration);
        screenshotOverlay.onConfigurationChanged(configuration);
    }

    /**
     * Stops following playback; with "remember brightness" on, the screen brightness is saved
     * for the next video.
     */
    public void release() {
        EventBus.getInstance().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (speedBoosted) {
            speedBoosted = false;
            speedOverlay.dismiss();
        }
        if (VideoPreferences.getInstance().isRememberBrightness()) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            VideoPreferences.getInstance().setPlayBrightness(attributes.screenBrightness);
        }
        brightnessOverlay.hide();
        fastForwardOverlay.hide();
        screenshotOverlay.hide();
    }

    /**
     * One step of the music stream's volume up or down, as the volume keys do.
     */
    public void adjustVolume(boolean up) {
        AudioFocusHelper audio = AudioFocusHelper.getInstance();
        int max = audio.getMaxVolume();
        int volume = Math.max(0, Math.min(max, audio.getVolume() + (up ? 1 : -1)));
        audio.setVolume(volume);
        volumeLevel = volume;
        showVolume(volume, max);
    }

    @Subscribe
    public void onProgress(ProgressEvent event) {
        if (!userSeeking && gesture != GESTURE_SEEK) {
            controls.seekBar.setProgress(event.getPosition());
            controls.positionView.setText(VideoOverlayView.formatTime(event.getPosition()));
        }
        if (sleepMinutes == -1) {
            scheduleStopAtEnd();
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updatePlayButton(event.isPlaying());
        updateSpeedButton();
        if (event.isPlaying()) {
            scheduleHide();
        } else {
            handler.removeCallbacks(hideControls);
            if (sleepMinutes == -1) {
                handler.removeCallbacks(sleepStop);
            }
        }
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        controls.titleView.setText(FileNameUtil.getFileName(entity.getPath()));
        int duration = (int) entity.getDuration();
        controls.seekBar.setMax(Math.max(duration, 0));
        controls.durationView.setText(VideoOverlayView.formatTime(duration));
    }

    @Subscribe
    public void onPrepared(PreparedEvent event) {
        if (!event.isEnded()) {
            onVideoChanged(new VideoChangedEvent());
        }
    }

    private boolean onSurfaceTouch(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finishGesture();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    private void finishGesture() {
        if (speedBoosted) {
            speedBoosted = false;
            speedOverlay.dismiss();
        }
        if (gesture == GESTURE_SEEK) {
            seekTo(seekTarget);
        } else if (gesture == GESTURE_BRIGHTNESS) {
            handler.postDelayed(hideBrightness, 800);
        }
        if (gesture != GESTURE_NONE) {
            handler.postDelayed(hideMessage, MESSAGE_MS);
        }
        gesture = GESTURE_NONE;
    }

    /**
     * Seeks the shared player; its setRepeatMode passes the position to the player core's seek.
     */
    private void seekTo(int position) {
        PlaybackController.getInstance().setRepeatMode(position);
        controls.seekBar.setProgress(position);
        controls.positionView.setText(VideoOverlayView.formatTime(position));
    }

    private void onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY) {
        View surface = touchSurface;
        int width = Math.max(1, surface.getWidth());
        int height = Math.max(1, surface.getHeight());
        if (gesture == GESTURE_NONE) {
            float dx = current.getX() - down.getX();
            float dy = current.getY() - down.getY();
            if (Math.abs(dx) > Math.abs(dy)) {
                gesture = GESTURE_SEEK;
                gestureStartPosition = PlaybackController.getInstance().getPosition();
            } else if (down.getX() < width / 2f) {
                gesture = GESTURE_BRIGHTNESS;
                handler.removeCallbacks(hideBrightness);
            } else {
                gesture = GESTURE_VOLUME;
                volumeLevel = AudioFocusHelper.getInstance().getVolume();
            }
            handler.removeCallbacks(hideMessage);
        }
        if (gesture == GESTURE_SEEK) {
            long duration = PlaybackController.getInstance().getCurrentEntity().getDuration();
            // A swipe across the whole width covers the video, or two minutes of a longer one.
            long span = Math.min(duration, 120000L);
            float dx = current.getX() - down.getX();
            seekTarget = (int) Math.max(0, Math.min(duration, gestureStartPosition + span * dx / width));
            showMessage(VideoOverlayView.formatTime(seekTarget) + " / " + VideoOverlayView.formatTime(duration));
        } else if (gesture == GESTURE_BRIGHTNESS) {
            brightnessOverlay.adjustBrightness(distanceY / height);
        } else if (gesture == GESTURE_VOLUME) {
            AudioFocusHelper audio = AudioFocusHelper.getInstance();
            int max = audio.getMaxVolume();
            volumeLevel = Math.max(0, Math.min(max, volumeLevel + distanceY / height * max));
            int volume = Math.round(volumeLevel);
            if (volume != audio.getVolume()) {
                audio.setVolume(volume);
            }
            showVolume(volume, max);
        }
    }

    private void onDoubleTap(MotionEvent event) {
        int width = Math.max(1, touchSurface.getWidth());
        boolean skipping = VideoPreferences.getInstance().isDoubleTapEnabled();
        if (!skipping || (event.getX() > width / 3f && event.getX() < width * 2 / 3f)) {
            PlaybackController.getInstance().togglePlay();
            return;
        }
        boolean backward = event.getX() <= width / 3f;
        // A burst of taps keeps adding steps to the position it started from, as the overlay's
        // label does.
        if (!fastForwardOverlay.isPending()) {
            skipBase = PlaybackController.getInstance().getPosition();
            skipCount = 0;
        }
        skipCount++;
        int step = VideoPreferences.getInstance().getFastForwardTime() * 1000 * skipCount;
        long duration = PlaybackController.getInstance().getCurrentEntity().getDuration();
        fastForwardOverlay.seek(backward);
        int target = backward ? skipBase - step : skipBase + step;
        seekTo((int) Math.max(0, Math.min(duration, target)));
    }

    private void onLongPress() {
        if (VideoPreferences.getInstance().isLongPressSpeedEnabled() && PlaybackController.getInstance().isPlaying()) {
            speedBoosted = true;
            speedOverlay.showAndBoost();
        }
    }

    private void onSingleTap() {
        if (locked) {
            if (controls.unlockButton.getVisibility() == View.VISIBLE) {
                hideUnlockButton();
            } else {
                showUnlockButton();
            }
        } else if (controls.topBar.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void showControls() {
        controls.topBar.setVisibility(View.VISIBLE);
        controls.bottomBar.setVisibility(View.VISIBLE);
        refreshContainer();
        scheduleHide();
    }

    private void hideControls() {
        handler.removeCallbacks(hideControls);
        controls.topBar.setVisibility(View.GONE);
        controls.bottomBar.setVisibility(View.GONE);
        refreshContainer();
    }

    /**
     * The container shows while any of its parts (bars, unlock button, message) does.
     */
    private void refreshContainer() {
        boolean any = controls.topBar.getVisibility() == View.VISIBLE
                || controls.unlockButton.getVisibility() == View.VISIBLE
                || controls.messageView.getVisibility() == View.VISIBLE;
        controls.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the controls after a while, but only while playing.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideControls);
        if (PlaybackController.getInstance().isPlaying()) {
            handler.postDelayed(hideControls, HIDE_DELAY_MS);
        }
    }

    private void setLocked(boolean locked) {
        this.locked = locked;
        activity.setSubtitleDragLocked(locked);
        if (locked) {
            hideControls();
            showUnlockButton();
        } else {
            hideUnlockButton();
            showControls();
        }
    }

    private void showUnlockButton() {
        controls.unlockButton.setVisibility(View.VISIBLE);
        refreshContainer();
        handler.removeCallbacks(hideUnlock);
        handler.postDelayed(hideUnlock, HIDE_DELAY_MS);
    }

    private void hideUnlockButton() {
        handler.removeCallbacks(hideUnlock);
        controls.unlockButton.setVisibility(View.GONE);
        refreshContainer();
    }

    private void showMessage(String text) {
        controls.messageView.setText(text);
        controls.messageView.setVisibility(View.VISIBLE);
        refreshContainer();
        handler.removeCallbacks(hideMessage);
        handler.postDelayed(hideMessage, MESSAGE_MS);
    }

    private void hideMessage() {
        controls.messageView.setVisibility(View.GONE);
        refreshContainer();
    }

    private void showVolume(int volume, int max) {
        int percent = max == 0 ? 0 : volume * 100 / max;
        showMessage(activity.getString(R.string.player_volume, percent));
    }

    private void updatePlayButton(boolean playing) {
        controls.playButton.setImageResource(playing ? R.drawable.ic_pause_item : R.drawable.ic_play_item);
        controls.playButton.setContentDescription(activity.getString(playing ? R.string.player_pause : R.string.player_play));
    }

    private void updateLoopButton() {
        int type = VideoPreferences.getInstance().getPlayLoopType();
        int index = type >= 0 && type < VideoOverlayView.RATIO_TEXT_IDS.length ? type : 0;
        controls.loopButton.setText(VideoOverlayView.RATIO_TEXT_IDS[index]);
    }

    private void nextLoopType() {
        int type = (VideoPreferences.getInstance().getPlayLoopType() + 1) % VideoOverlayView.RATIO_TEXT_IDS.length;
        VideoPreferences.getInstance().setPlayLoopType(type);
        updateLoopButton();
        showMessage(activity.getString(VideoOverlayView.RATIO_TEXT_IDS[type]));
        scheduleHide();
    }

    private void updateSpeedButton() {
        controls.speedButton.setText(formatSpeed(PlaybackController.getInstance().getSpeed()) + "x");
    }

    private void nextSpeed() {
        float current = PlaybackController.getInstance().getSpeed();
        float next = SPEEDS[0];
        for (float speed : SPEEDS) {
            if (speed > current + 0.01f) {
                next = speed;
                break;
            }
        }
        PlaybackController.getInstance().setPlaybackSpeed(next);
        controls.speedButton.setText(formatSpeed(next) + "x");
        showMessage(activity.getString(R.string.player_speed, formatSpeed(next)));
        scheduleHide();
    }

    private static String formatSpeed(float speed) {
        return speed == (int) speed ? String.valueOf((int) speed) : String.format(Locale.US, "%.2f", speed).replaceAll("0+$", "");
    }

    private void playOther(boolean next) {
        PlaybackController controller = PlaybackController.getInstance();
        if (controller.getPlaylistSize() <= 1) {
            Toast.makeText(activity, next ? R.string.player_no_next : R.string.player_no_previous, Toast.LENGTH_SHORT).show();
        } else if (next) {
            controller.playNext();
        } else {
            controller.playPrevious();
        }
        scheduleHide();
    }

    /**
     * Pauses the video and opens the subtitle search for it; the dialogs resume playback when
     * the screen reports the pause as an interruption.
     */
    private void openSubtitleSearch() {
        PlaybackController controller = PlaybackController.getInstance();
        if (controller.isPlaying()) {
            activity.setInterrupted(true);
            controller.stopPlayback();
        }
        hideControls();
        GalleryDialogs.showImageInfoDialog(activity, controller.getCurrentEntity());
    }

    /**
     * Moves playback to the floating window; without the permission the user is asked for it
     * first, and the screen starts the window when it comes back with the permission.
     */
    private void openFloatingWindow() {
        if (FloatWindowHelper.hasPermission(activity)) {
            PlaybackController.getInstance().startTimer();
        } else {
            FloatWindowHelper.request(activity, REQUEST_FLOAT_PERMISSION);
        }
    }

    private void openSleepTimer() {
        hideControls();
        new SleepTimerDialog(activity, this::setSleepTimer).show();
    }

    /**
     * Stops playback {@code minutes} from now; -1 stops it at the end of the current video and 0
     * turns the timer off.
     */
    private void setSleepTimer(int minutes) {
        handler.removeCallbacks(sleepStop);
        sleepMinutes = minutes;
        if (minutes > 0) {
            handler.postDelayed(sleepStop, minutes * 60_000L);
            showMessage(activity.getString(R.string.player_sleep_set, minutes));
        } else if (minutes == -1) {
            scheduleStopAtEnd();
            showMessage(activity.getString(R.string.player_sleep_end));
        } else {
            showMessage(activity.getString(R.string.player_sleep_off));
        }
    }

    /**
     * Plans the stop for the end of the current video at the playback speed; planned again on
     * every progress report, so pauses and seeks move it.
     */
    private void scheduleStopAtEnd() {
        handler.removeCallbacks(sleepStop);
        PlaybackController controller = PlaybackController.getInstance();
        if (controller.isPlaying()) {
            long remaining = Math.max(0, controller.getCurrentEntity().getDuration() - controller.getPosition());
            handler.postDelayed(sleepStop, (long) (remaining / controller.getSpeed()));
        }
    }

    private void onSleepTimeReached() {
        sleepMinutes = 0;
        PlaybackController.getInstance().stopPlayback();
        showMessage(activity.getString(R.string.player_sleep_done));
    }

    private void takeScreenshot() {
        TextureView textureView = activity.getTextureView();
        Bitmap bitmap = textureView == null || !textureView.isAvailable() ? null : textureView.getBitmap();
        hideControls();
        screenshotOverlay.showScreenshot(bitmap);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!locked) {
                VideoOverlayController.this.onDoubleTap(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!locked) {
                VideoOverlayController.this.onLongPress();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (locked || e1 == null || speedBoosted) {
                return false;
            }
            VideoOverlayController.this.onScroll(e1, e2, distanceX, distanceY);
            return true;
        }
    }
}
