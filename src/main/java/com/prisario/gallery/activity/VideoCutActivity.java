/*
 * Trims a video by turning the range view's start and end fractions into millisecond times for the
 * player and for export. initViews reads the entity from the intent, sets up the player, loads
 * range thumbnails and keeps the controls disabled until onVideoLoaded. That callback sets the
 * full range and sizes the surface. User edits on the range view move the player's start, end and
 * position, and player callbacks move the playhead back. Saving asks for an output path, shows a
 * progress dialog and runs an ExportTask. On success it rescans the file, broadcasts a media
 * change and returns RESULT_OK.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.album.AdsHelper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.lb.library.AndroidUtil;

import app.dialog.GalleryDialogs;

import editor.ExportListener;
import editor.ExportProgressDialog;
import editor.ExportTask;
import editor.PlayerController;

import event.EventBus;
import event.MediaChangedEvent;

import app.gallery.actions.MediaUriUtils;

import app.player.PlaybackController;

import resources.R;

import scanner.MediaScanner;

import thumbnail.ThumbnailLoader;
import app.gallery.actions.DateFormatter2;

import app.util.ActivityUtils;
import util.DialogWindowHelper;
import util.ToastUtil;

/**
 * Screen for trimming a video: a preview surface, a draggable range selector,
 * start/end/duration labels and play, pause and save controls. Owns the
 * {@link PlayerController} and drives exports through {@link ExportTask}.
 */
public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.RangeChangeListener, PlayerController.Listener, View.OnClickListener, ThumbnailLoader.Listener, ExportListener {
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView durationText;
    private ImageView saveButton;
    private ImageView pauseButton;
    private View playButton;
    private VideoCutRangeView rangeView;
    private SurfaceView surfaceView;

    private ImageEntity videoEntity;
    private PlayerController playerController;
    private ThumbnailLoader thumbnailLoader;
    private ExportTask exportTask;
    private ExportProgressDialog progressDialog2;

    /**
     * Only one export runs at a time; a call while ExportTask reports one running is ignored. The
     * fractions scale the entity's duration: with 60000 ms and a range of 0.25 to 0.75, the clip
     * spans 15000 to 45000 ms. Playback is paused once the export has started.
     */
    private void exportVideo(String outputPath) {
        if (ExportTask.isRunning()) {
            return;
        }
        long duration = videoEntity.getDuration();
        long startTime = (long) (rangeView.getStartFraction() * duration);
        long endTime = (long) (rangeView.getEndFraction() * duration);
        exportTask = new ExportTask();
        exportTask.start(videoEntity, outputPath, startTime, endTime, this);
        playerController.pause();
    }

    /**
     * Fits the video inside the parent view while keeping its aspect ratio. The cross-multiplied
     * test checks whether the container is wider than the video. For a 1920x1080 container and a
     * 1080x1920 video, 1920*1920 > 1080*1080, so the height stays 1080 and the width becomes
     * 1080*1080/1920 = 607. Otherwise the width fills the container and the height is scaled.
     */
    private void adjustSurfaceSize(ImageEntity entity) {
        View container = (View) surfaceView.getParent();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();
        int videoWidth = entity.getWidth();
        int videoHeight = entity.getHeight();
        int newWidth;
        int newHeight;
        if (containerWidth * videoHeight > containerHeight * videoWidth) {
            newWidth = (int) ((float) (containerHeight * videoWidth) / videoHeight);
            newHeight = containerHeight;
        } else {
            newWidth = containerWidth;
            newHeight = (int) ((float) (containerWidth * videoHeight) / videoWidth);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        surfaceView.setLayoutParams(params);
    }

    private void onOutputChosen(String path) {
        // The progress dialog is created before the export starts, so progress callbacks have a
        // dialog to update. onExportFinished only completes the save while this dialog exists.
        progressDialog2 = new ExportProgressDialog(this);
        progressDialog2.show();
        exportVideo(path);
    }

    /**
     * The entity travels as the "video" extra, which initViews reads back. After a successful
     * save, the caller receives RESULT_OK for its request code.
     */
    public static void start(Activity activity, ImageEntity videoEntity, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", videoEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Pause, save, play and the range view are switched together; they stay off until
     * onVideoLoaded.
     */
    private void setControlsEnabled(boolean enabled) {
        pauseButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        playButton.setEnabled(enabled);
    }

    private void showOutputChooser() {
        GalleryDialogs.showEntityDialog(this, videoEntity, this::onOutputChosen);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        videoEntity = getIntent().getParcelableExtra("video");
        // Without a video extra, the screen finishes at once and nothing else is set up.
        if (videoEntity == null) {
            finish();
            return;
        }

        DialogWindowHelper.applyStatusBarPadding(findViewById(R.id.video_cut_top_bar));

        findViewById(R.id.video_cut_back).setOnClickListener(this);

        // The ad banner stays in the layout but is made fully transparent when ads are off.
        float adsAlpha = AdsHelper.adsEnabled ? 1.0f : 0.0f;
        findViewById(R.id.video_cut_ads_banner).setAlpha(adsAlpha);

        saveButton = findViewById(R.id.video_cut_save);
        saveButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.video_cut_play_pause);
        pauseButton.setOnClickListener(this);
        playButton = findViewById(R.id.video_cut_play);
        playButton.setOnClickListener(this);

        surfaceView = findViewById(R.id.video_cut_surface);
        surfaceView.getHolder().addCallback(this);
        rangeView = findViewById(R.id.video_cut_range);
        rangeView.setRangeListener(this);

        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        durationText = findViewById(R.id.tv_duration_time);

        playerController = new PlayerController();
        playerController.setListener(this);
        playerController.setEntity(videoEntity);
        setControlsEnabled(false);

        thumbnailLoader = new ThumbnailLoader();
        thumbnailLoader.setListener(this);
        // Thumbnails for the range view arrive through onThumbnailReady.
        thumbnailLoader.load(rangeView, videoEntity);

        // Any playback running through PlaybackController is stopped so it does not compete with
        // this preview.
        if (PlaybackController.getInstance().isPlaying()) {
            PlaybackController.getInstance().stopPlayback();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_video_cut;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player gets its display once the surface exists; the other two surface callbacks do
        // nothing.
        playerController.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onVideoLoaded(ImageEntity entity) {
        // After loading, playback is toggled and then paused. The labels are set for the full
        // range 0 to 1 with fromUser false, so the player's start and end times are left
        // unchanged.
        playerController.togglePlayback();
        onRangeChanged(rangeView, false, 0.0f, 1.0f);
        setControlsEnabled(true);
        // The minimum gap is one second as a fraction of the duration in ms: a 20000 ms video
        // gives 1000 / 20000 = 0.05.
        rangeView.setMinGap(1000.0f / entity.getDuration());
        // Posted so the size is worked out after layout, when the parent's width and height are
        // known.
        surfaceView.post(() -> adjustSurfaceSize(entity));
        playerController.pause();
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Keeps the screen awake while editing, and uses a black navigation bar with a non-light
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityUtils.setupActivity(this);
        DialogWindowHelper.setLightStatusBar(this, false);
        applyNavigationBar(Color.BLACK, false);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean usesLockScreen() {
        return false;
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // The pause button's view is visible only while playback is stopped.
        pauseButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSeekProgress(int ms) {
        // The player position in ms becomes a fraction of the duration: 5000 ms of 20000 ms puts
        // the playhead at 0.25. The false flag marks this as not a user change, and
        // onPlayheadChanged seeks only for user changes.
        float fraction = (float) ms / videoEntity.getDuration();
        rangeView.setPlayhead(fraction, false);
    }

    @Override
    public void onExportProgress(float progress) {
        // Progress is a fraction scaled to a percent, so 0.42 shows 42. Values of zero or below
        // are skipped, as is any update when no dialog exists.
        if (progressDialog2 != null && progress > 0.0f) {
            progressDialog2.setProgress((int) (progress * 100.0f));
        }
    }

    @Override
    public void onPlayheadChanged(VideoCutRangeView view, boolean fromUser, float fraction) {
        if (fromUser) {
            // Only user drags seek the player; the fraction is turned back into milliseconds the
            // same way as in onRangeChanged.
            int ms = (int) (fraction * videoEntity.getDuration());
            playerController.seekTo(ms, false);
        }
    }

    @Override
    public void onThumbnailReady(int index, ImageEntity entity, Bitmap bitmap) {
        rangeView.showPreview(bitmap);
    }

    @Override
    public void onRangeChanged(VideoCutRangeView view, boolean fromUser, float startFraction, float endFraction) {
        // Fractions become milliseconds: with 20000 ms, 0.1 and 0.6 give 2000 and 12000 ms and a
        // 10000 ms duration label. User changes update only the player times that actually differ,
        // while the labels update on every call.
        int startMs = (int) (startFraction * videoEntity.getDuration());
        int endMs = (int) (endFraction * videoEntity.getDuration());
        if (fromUser) {
            if (playerController.getStartTime() != startMs) {
                playerController.setStartTime(startMs);
            }
            if (playerController.getEndTime() != endMs) {
                playerController.setEndTime(endMs);
            }
        }
        startTimeText.setText(DateFormatter2.format(startMs));
        endTimeText.setText(DateFormatter2.format(endMs));
        durationText.setText(getString(R.string.video_duration, DateFormatter2.format(endMs - startMs)));
    }

    @Override
    public void onExportFinished(String outputPath) {
        // A non-null path means success. A null path shows a failure toast and closes the screen
        // without setting a result.
        if (outputPath != null) {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
                MediaScanner.getInstance().scanFile(outputPath);
                EventBus.getInstance().post(new MediaChangedEvent());
                // The toast depends on whether the source video's path is accessible; if it is
                // not, the message includes the output path.
                if (MediaUriUtils.isAccessible(videoEntity.getPath())) {
                    ToastUtil.show(this, R.string.save_success);
                } else {
                    ToastUtil.showText(this, getString(R.string.set_save_path_tips, outputPath));
                }
                setResult(RESULT_OK);
                finish();
            }
        } else {
            ToastUtil.show(this, R.string.operation_failed);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_cut_back) {
            onBackPressed();
        } else if (id == R.id.video_cut_play_pause) {
            playerController.togglePlayback();
        } else if (id == R.id.video_cut_play) {
            playerController.play();
        } else if (id == R.id.video_cut_save) {
            showOutputChooser();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and the thumbnail loader, and cancels any export this screen
        // started. The null checks cover the early finish in initViews when no video was passed.
        super.onDestroy();
        if (playerController != null) {
            playerController.release();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
        if (exportTask != null) {
            exportTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        playerController.pause();
    }
}
