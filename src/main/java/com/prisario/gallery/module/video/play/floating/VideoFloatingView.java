/*
 * Shows the current video of the shared PlaybackController in a small floating window, with a
 * TextureView for the picture, a subtitle overlay, a title, a progress bar and buttons for
 * previous, next, play, fullscreen and close. On attach it starts playback if needed, registers a
 * volume receiver and replays the current video, play state and subtitle settings through its own
 * handlers. It then registers on the EventBus, which drives the same handlers afterwards, and
 * detach undoes both registrations. The texture surface goes to the controller only when the
 * player status type is 2, and a prepared event swaps the loading spinner for the picture. The
 * controls hide 3 s after the last touch release.
 */
package com.prisario.gallery.module.video.play.floating;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.player.AudioFocusHelper;
import app.player.PlaybackController;
import app.player.VideoPreferences;
import app.player2.PlayerSurfaces;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import events.MediaDisplayEvent;
import events.PlayStateEvent;
import events.PreparedEvent;
import events.ProgressEvent;
import events.VideoChangedEvent;

import gesture.GestureTouchListener;

import util.DeviceUtils;
import util.DrawableFactory;
import util.FileNameUtil;
import util.ToastUtil;

import eventbus.Subscribe;

import event.EventBus;

import subtitleevents.SubtitleDownloadEvent;
import subtitleevents.SubtitleLoadEvent;
import subtitleevents.SubtitleSettingEvent;

import subtitles.SubtitleHelper;

public class VideoFloatingView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * The entity shown last. onVideoChanged compares its path with the controller's new entity to
     * decide whether to show the spinner.
     */
    private ImageEntity currentEntity;
    private final TextureView textureView;
    private final ProgressBar progressBar;
    private final ProgressBar loadingView;
    private final TextView titleView;
    private final ImageView playButton;
    private final View controlsView;
    private SubtitleView subtitleView;

    /**
     * True from attach until the first prepared event; while it is true, onVideoChanged only
     * resizes and leaves the spinner and texture as they are.
     */
    private boolean waitingForPrepare = true;

    public VideoFloatingView(Context context) {
        super(context);
        inflate(context, Layouts.video_floating_window, this);
        findViewById(Ids.floating_previous).setOnClickListener(this);
        findViewById(Ids.floating_next).setOnClickListener(this);
        findViewById(Ids.floating_close).setOnClickListener(this);
        findViewById(Ids.floating_fullscreen).setOnClickListener(this);

        titleView = findViewById(Ids.floating_title);
        loadingView = findViewById(Ids.loading_progress);
        playButton = findViewById(Ids.floating_play);
        playButton.setOnClickListener(this);

        textureView = findViewById(Ids.floating_texture);
        textureView.setSurfaceTextureListener(this);
        subtitleView = (SubtitleView) findViewById(Ids.floating_subtitle);

        progressBar = (ProgressBar) findViewById(Ids.floating_progress);
        // Reads the controller's current entity during construction, so one must already exist
        // when this view is created.
        progressBar.setMax((int) PlaybackController.getInstance().getCurrentEntity().getDuration());
        progressBar.setProgressDrawable(DrawableFactory.createProgressDrawable(0xFFFFFFFF, 0xFF1FC46F, 0));

        controlsView = findViewById(Ids.floating_controls);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending hide so the controls stay up while touched, and the
            // release restarts the 3 s countdown.
            removeCallbacks(hideControlsRunnable);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(hideControlsRunnable);
            postDelayed(hideControlsRunnable, 3000);
        }
        return super.dispatchTouchEvent(ev);
    }

    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlsView.setVisibility(GONE);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!PlaybackController.getInstance().isPlaying()) {
            // Attaching the window starts playback whenever the controller reports it is not
            // playing.
            PlaybackController.getInstance().playCurrent();
        }
        registerVolumeReceiver();

        waitingForPrepare = true;
        // Calling the handlers directly brings the view in line with the controller's current
        // state before the bus registration.
        onVideoChanged(new VideoChangedEvent());
        onMediaPlayStateChanged(PlayStateEvent.create(PlaybackController.getInstance().isPlaying()));
        onSubtitleSettingChanged(SubtitleSettingEvent.create());
        EventBus.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.floating_previous) {
            // Previous and next need at least two playlist entries; otherwise a toast says there
            // is no other video.
            if (PlaybackController.getInstance().getPlaylistSize() > 1) {
                PlaybackController.getInstance().playPrevious();
            } else {
                ToastUtil.show(getContext(), Strings.no_previous_video);
            }
        } else if (id == Ids.floating_next) {
            if (PlaybackController.getInstance().getPlaylistSize() > 1) {
                PlaybackController.getInstance().playNext();
            } else {
                ToastUtil.show(getContext(), Strings.no_next_video);
            }
        } else if (id == Ids.floating_play) {
            PlaybackController.getInstance().togglePlay();
        } else if (id == Ids.floating_fullscreen) {
            VideoPlayActivity.startWithOptions(getContext(), true, true);
        } else if (id == Ids.floating_close) {
            PlaybackController.getInstance().setRenderer(PlayerSurfaces.defaultStatus());
            PlaybackController.getInstance().stopAndExit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterVolumeReceiver();
        // Undoes both registrations made in onAttachedToWindow, and each new attach registers
        // again.
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustVideoSize(w, h);
    }

    private void adjustVideoSize(int w, int h) {
        // Returns early while the entity size or the view size is still 0, for example before
        // layout or before the first onVideoChanged.
        if (currentEntity == null || currentEntity.getWidth() == 0 || currentEntity.getHeight() == 0
                || w == 0 || h == 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        // Landscape videos fill the whole window. Others, including square ones, take the full
        // height with a 9:16 width, for example 180 px wide in a 320 px high window.
        if (currentEntity.getWidth() > currentEntity.getHeight()) {
            lp.width = w;
            lp.height = h;
        } else {
            lp.height = h;
            if (currentEntity.getWidth() == 0 || currentEntity.getHeight() == 0) {
                lp.width = w;
            } else {
                lp.width = 9 * h / 16;
            }
        }
        textureView.setLayoutParams(lp);
    }

    /**
     * A new receiver is created on each registration and cleared on unregistration; null means
     * none is registered.
     */
    private VolumeChangeBroadcast volumeReceiver;

    public void registerVolumeReceiver() {
        this.volumeReceiver = new VolumeChangeBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.media.EXTRA_VOLUME_STREAM_TYPE");
        DeviceUtils.registerReceiver(getContext(), this.volumeReceiver, filter, true);
    }

    public static class VolumeChangeBroadcast extends BroadcastReceiver {

        public VolumeChangeBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Falls back to -1 when the stream type extra is missing, so the check below fails.
            int volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // 3 is AudioManager.STREAM_MUSIC
            if (TextUtils.equals("android.media.VOLUME_CHANGED_ACTION", action) && volumeType == 3) {
                int volumeValue = AudioFocusHelper.getInstance().getVolume();
                // Muting follows the music volume: reaching 0 mutes playback, and any other value
                // unmutes it.
                PlaybackController.getInstance().setMuted(volumeValue == 0);
            }
        }
    }

    public void unregisterVolumeReceiver() {
        if (this.volumeReceiver != null) {
            // Clearing the field makes a second unregister call do nothing.
            getContext().unregisterReceiver(this.volumeReceiver);
            this.volumeReceiver = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // For player status type 2 the new surface goes to the controller, and a prepared event is
        // replayed with the controller's ended flag so the spinner and texture update at once. For
        // other types the timer is stopped.
        if (PlaybackController.getInstance().getPlayerStatus().getType() == 2) {
            PlaybackController.getInstance().setRenderer(PlayerSurfaces.fromSurface(new Surface(surface)));
            onMediaPrepared(PreparedEvent.create(PlaybackController.getInstance().isEnded()));
        } else {
            PlaybackController.getInstance().stopTimer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (PlaybackController.getInstance().getPlayerStatus().getType() == 2) {
            // For type 2 the surface is detached from the controller before the texture goes away.
            PlaybackController.getInstance().setRenderer(PlayerSurfaces.fromSurface(null));
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        if (event.getDisplay().getType() != 2) {
            // When playback moves to a display of a type other than 2, the controller's timer is
            // stopped.
            PlaybackController.getInstance().stopTimer();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent event) {
        playButton.setSelected(event.isPlaying());
        // The play button's selected state and the subtitle view both follow whether playback is
        // running.
        subtitleView.setPlaying(event.isPlaying());
    }

    @Subscribe
    public void onMediaPrepared(PreparedEvent event) {
        waitingForPrepare = false;
        // An ended video brings back the spinner. Otherwise the spinner is hidden, the picture is
        // shown and its size is fitted to the window.
        if (event.isEnded()) {
            loadingView.setVisibility(VISIBLE);
        } else {
            if (!waitingForPrepare) {
                loadingView.setVisibility(GONE);
                textureView.setVisibility(VISIBLE);
            }
            adjustVideoSize(getWidth(), getHeight());
        }

    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Refreshes currentEntity from the controller so the downloaded subtitle loads for the
        // video playing now.
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        subtitleView.setSubtitle(event.getEntity(), event.getSubtitle());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingEvent event) {
        subtitleView.applyTextColor(VideoPreferences.getInstance().getSubtitleColor(), VideoPreferences.getInstance().getSubtitleAlpha());
        subtitleView.applyBackground(VideoPreferences.getInstance().getSubtitleBackgroundColor(), VideoPreferences.getInstance().getSubtitleBackgroundAlpha());
        // Text size is fixed at 16 sp; colours, background, font, edge and visibility come from
        // the preferences.
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitleView.applyFont(VideoPreferences.getInstance().getFontIndex(), VideoPreferences.getInstance().getFontPath());
        subtitleView.setVisibility(VideoPreferences.getInstance().isSubtitleEnabled() ? VISIBLE : GONE);
        subtitleView.applyEdge(VideoPreferences.getInstance().getEdgeType(), VideoPreferences.getInstance().getSubtitleBorderColor());
        subtitleView.setVisibility(VideoPreferences.getInstance().isSubtitleEnabled() ? VISIBLE : GONE);
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        ImageEntity item = PlaybackController.getInstance().getCurrentEntity();
        if (waitingForPrepare) {
            adjustVideoSize(getWidth(), getHeight());
        } else if (item.getPath().equals(currentEntity.getPath())) {
            loadingView.setVisibility(GONE);
            textureView.setVisibility(VISIBLE);
        } else {
            loadingView.setVisibility(VISIBLE);
            textureView.setVisibility(GONE);
        }
        // Assigned only after the comparison above, which needs the previous entity.
        currentEntity = item;

        titleView.setText(FileNameUtil.getFileName(item.getPath()));
        // Later positions from onVideoProgressChanged are plotted against this duration as the bar
        // maximum.
        progressBar.setMax((int) currentEntity.getDuration());
        SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
    }

    @Subscribe
    public void onVideoProgressChanged(ProgressEvent event) {
        // One position drives both the subtitle timing and the progress bar.
        subtitleView.updatePosition(event.getPosition());
        progressBar.setProgress(event.getPosition());
    }

    public void setTouchListener(GestureTouchListener listener) {
        findViewById(Ids.floating_touch_area).setOnTouchListener(listener);
        // The listener is set on both the touch area and the whole window, so gestures reach it
        // from either.
        this.setOnTouchListener(listener);
    }

    public void toggleControls() {
        // Flips the controls; once they are shown, dispatchTouchEvent hides them 3 s after the
        // next touch release.
        controlsView.setVisibility(controlsView.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
