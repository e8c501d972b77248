/*
 * Full-screen video player that draws the shared playback controller's current item onto a
 * TextureView and keeps subtitles, the gesture overlay and a native-ad panel in step with it.
 * onPreCreate sets window flags, may reset the renderer and reads the intent extras; initViews
 * then builds the overlay and ads, creates a fresh TextureView and calls loadMedia last. Playback
 * changes arrive through the event-bus subscriber methods, which update subtitles, aspect layout
 * and visibility. The texture stays at alpha 0 until a prepared event reveals it. When the surface
 * becomes available it is handed to the controller as the renderer, and finish, onStop and leaving
 * multi-window either save or stop playback, setting autoPlay so onResume can start it again.
 */
package com.prisario.gallery.activity;

import resources.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.VideoOverlayController;
import com.prisario.gallery.module.video.subtitle.view.SubtitleDragLayout;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import app.player.PlaybackController;
import app.player.SystemUiHelper;
import app.player.VideoLayoutHelper;
import app.player.VideoPreferences;

import app.player2.PlayerSurfaces;

import events.MediaDisplayEvent;
import events.PlayStateEvent;
import events.PreparedEvent;
import events.ProgressEvent;
import events.VideoChangedEvent;
import events.VideoPlayCompleteEvent;
import events.VideoSubtitleChangeEvent;

import app.util.ActivityUtils;
import util.AppContext;
import util.DebugLog;
import util.ToastUtil;

import data.AlbumManager;

import floating.FloatWindowHelper;

import fragments.VideoMainFragment;

import com.prisario.base.activity.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import subtitleevents.SubtitleDownloadEvent;
import subtitleevents.SubtitleLoadEvent;
import subtitleevents.SubtitleOffsetEvent;
import subtitleevents.SubtitleSettingEvent;

import subtitles.SubtitleHelper;

import menu.MenuItem;

import app.gallery.actions.SettingsStore;

import executor.BackgroundExecutor;

public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

    /**
     * Holds the TextureView at child index 0, so views added to this container later draw on top
     * of the video.
     */
    protected FrameLayout surfaceContainer;
    protected TextureView textureView;
    protected View controlView;

    protected View adPlaceholder;

    protected View adsLayout;

    protected NativeAdsContainer adsContainer;

    protected SubtitleDragLayout subtitleDragLayout;

    protected SubtitleView subtitleView;

    /**
     * Created in initViews; the back, key, configuration and destroy callbacks all forward to it,
     * so they rely on initViews having run.
     */
    public VideoOverlayController overlayController;

    /**
     * Passed to VideoLayoutHelper together with zoomScale; reset to 0 whenever a new TextureView
     * is made or the video path changes.
     */
    protected int aspectMode = 0;

    /**
     * Reset to 1.0 by applyAspectMode when init is true, which onMediaPrepared always passes.
     */
    protected float zoomScale = 1.0f;

    /**
     * Lets overlayController.onFirstPrepared fire once per video; onVideoChanged sets it back to
     * true when the path changes.
     */
    private boolean isFirstPrepare = true;

    /**
     * Last multi-window state reported to this activity; it is saved and restored across
     * recreation so onPause can detect that multi-window mode has ended.
     */
    protected boolean inMultiWindowMode;

    protected long startPosition = 0;

    /**
     * Set when the result for request code 10119 arrives; onRestart uses it to decide whether to
     * check the floating-window permission.
     */
    protected boolean needRestartAfterReturn = false;
    /**
     * One-shot flag that onResume consumes; it comes from the intent and is set again when onStop
     * or onPause stops a video that was playing, so that coming back resumes it.
     */
    protected boolean autoPlay = true;
    protected boolean fromFloat = false;
    /**
     * Cleared to false whenever onStop or onPause stops playback.
     */
    public boolean interrupted = false;

    /**
     * Compared by path in onVideoChanged to decide whether the layout must be reset for a
     * different video.
     */
    protected ImageEntity currentEntity = null;

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    public static void start(Context context, boolean autoPlay) {
        startWithOptions(context, autoPlay, false);
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
     * flag is added only in that case.
     */
    public static void startWithOptions(Context context, boolean autoPlay, boolean fromFloat) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        boolean isActivityContext = context instanceof Activity;
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_FLOAT", fromFloat);
        if (!isActivityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Takes the current item from the shared PlaybackController and not from the intent. It
     * applies the subtitle preferences by calling the subscriber directly, binds and loads that
     * item's subtitle, then refreshes the play state asynchronously.
     */
    protected void loadMedia() {
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getPath())) {
            finish();
        }
        // The flag is cleared before the fragment is shown, so the main fragment opens by itself
        // only for the first video ever played.
        if (VideoPreferences.getInstance().isFirstTimeVideo()) {
            VideoPreferences.getInstance().markFirstTimeVideoDone();
            showMainFragment();
        }
        onSubtitleSettingChanged(SubtitleSettingEvent.create());
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
        // isPlaying is read on the serial background executor, and refreshPlayState posts the
        // result back to the UI thread.
        BackgroundExecutor.getSerialExecutor().execute(this::refreshPlayState);
    }

    /**
     * Removing the listener and detaching the old view before replacing it keeps the old texture's
     * callbacks from reaching this activity. Alpha 0 keeps the new view invisible until
     * onMediaPrepared sets it to 1.
     */
    protected void createTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        surfaceContainer.addView(textureView, 0);
        aspectMode = 0;
        textureView.setSurfaceTextureListener(this);
        textureView.setAlpha(0f);

    }

    public boolean isFromFloat() {
        return fromFloat;
    }

    /**
     * Builds the menu for the current item. The privacy entry is added only for a stored,
     * non-recycled item. For example, a stored private video gives four entries (save clip, remove
     * from privacy, share, delete), while an unstored one gives three.
     */
    public List getSelectedAlbums() {
        List<MenuItem> list = new ArrayList<>();
        list.add(MenuItem.create(R.string.save_video_clip));
        ImageEntity imageEntity = PlaybackController.getInstance().getCurrentEntity();
        if (imageEntity.isStored() && !imageEntity.isRecycled()) {
            list.add(MenuItem.create(imageEntity.isPrivate() ? R.string.remove_from_privacy : R.string.add_to_privacy));
        }
        list.add(MenuItem.create(R.string.share));
        list.add(MenuItem.create(R.string.delete));
        return list;
    }

    /**
     * The order matters: the overlay must exist before brightness is restored, surfaceContainer
     * must be found before createTextureView, and loadMedia runs last because it uses the subtitle
     * views.
     */
    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        VideoLayoutHelper.applyImmersiveMode(this, true);
        VideoLayoutHelper.applyScreenOrientation(this);
        subtitleDragLayout = findViewById(R.id.subtitle_drag_layout);
        subtitleView = findViewById(R.id.subtitle_view);
        overlayController = new VideoOverlayController(this, findViewById(R.id.video_overlay_view), findViewById(R.id.surface_overlay_view));
        overlayController.setup();
        // A negative saved brightness is skipped even when remembering brightness is on.
        if (VideoPreferences.getInstance().isRememberBrightness() && VideoPreferences.getInstance().getPlayBrightness() >= 0) {
            overlayController.restoreState(this, VideoPreferences.getInstance().getPlayBrightness());
        }
        adsLayout = findViewById(R.id.adsLayout);
        adPlaceholder = findViewById(R.id.adsPlaceholder);
        adsContainer = findViewById(R.id.ad_container);
        adsContainer.setAdViewListener(this::setAdVisible);
        VideoLayoutHelper.resizeAdContainer(this, adsContainer);
        findViewById(R.id.root_view).setOnClickListener(this::onViewClicked);
        surfaceContainer = findViewById(R.id.surface_container);
        controlView = contentView.findViewById(R.id.fl_control_view);
        controlView.setVisibility(View.GONE);
        createTextureView();
        loadMedia();
    }

    /**
     * The placeholder is shown when the ad container reports an ad view and hidden when it reports
     * null.
     */
    private void setAdVisible(NativeAdView adView) {
        adPlaceholder.setVisibility(adView != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    /**
     * Runs before the content view exists. Unless the player status type is 1, the renderer is
     * replaced with one that has no surface. Both extras default to false here, overriding
     * autoPlay's initial true whenever there is an intent.
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // 保持亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoLayoutHelper.setSystemBarColor(this, 0x4D000000);
        SystemUiHelper.setLayoutHideNavigation(this, true);
        ActivityUtils.setupActivity(this);
        if (getIntent() != null) {
            if (PlaybackController.getInstance().getPlayerStatus().getType() != 1)
                PlaybackController.getInstance().setRenderer(PlayerSurfaces.create(null));
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
            fromFloat = getIntent().getBooleanExtra("KEY_FROM_FLOAT", false);
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean usesLockScreen() {
        return false;
    }

    private void onViewClicked(View view) {
        hideControls();
    }

    /**
     * Acts only while the ad layout is visible: it hides that layout at once and posts the
     * container's hideAd to its message queue.
     */
    public void hideControls() {
        if (adsLayout.getVisibility() == View.VISIBLE) {
            adsLayout.setVisibility(View.GONE);
            adsContainer.post(this::hideAdsContainer);
        }
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public void setFromFloat(boolean fromFloat) {
        this.fromFloat = fromFloat;
    }

    public void setSubtitleDragLocked(boolean drag) {
        subtitleDragLayout.setEnabled(!drag);
    }

    /**
     * With init true the zoom is reset to 1.0 before layout; with false the stored zoom is kept.
     * For example, a zoom of 2.0 survives onConfigurationChanged, which passes false, but goes
     * back to 1.0 on the next prepared event.
     */
    public void applyAspectMode(int aspectMode, boolean init, boolean anim) {
        if (init) {
            zoomScale = 1.0f;
        }
        this.aspectMode = aspectMode;
        VideoLayoutHelper.layoutVideoView(this, textureView, controlView, this.aspectMode, getZoomScale());
        overlayController.onAspectModeChanged(this.aspectMode, anim);
    }

    /**
     * Lays the video out at the given scale without storing it; setZoomScale stores the scale
     * separately, so a later applyAspectMode uses only what was stored.
     */
    public void applyZoomScale(float scale) {
        VideoLayoutHelper.layoutVideoView(this, textureView, controlView, aspectMode, scale);
    }

    private void dispatchPlayState(final boolean playing) {
        onMediaPlayStateChanged(PlayStateEvent.create(playing));
    }

    /**
     * Runs on the background executor. The isDestroyed check stops the result from being posted to
     * an activity that is already gone.
     */
    private void refreshPlayState() {
        final boolean playing = PlaybackController.getInstance().isPlaying();
        if (!isDestroyed()) runOnUiThread(() -> dispatchPlayState(playing));
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public void showAds() {
        adsContainer.post(this::showAdsContainer);
    }

    /**
     * Replaces whatever is in the video_fragment container and tags the new fragment with its
     * class's simple name. With backStack true, onBackPressed pops it through default handling
     * before the overlay sees the key.
     */
    public void showFragment(BaseDialogFragment fragment, boolean backStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.video_fragment, fragment, fragment.getClass().getSimpleName());
        if (backStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void showMainFragment() {
        showFragment(VideoMainFragment.newInstance(), false);
    }

    /**
     * Same replace as showFragment, but the fragment is never put on the back stack.
     */
    public void addFragment(BaseDialogFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.video_fragment, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    private void hideAdsContainer() {
        adsContainer.hideAd();
    }

    /**
     * The ad layout becomes visible only if the container has a child after showAd, so an empty
     * container leaves the layout hidden.
     */
    private void showAdsContainer() {
        adsContainer.showAd();
        if (adsContainer.getChildCount() > 0) adsLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Any display type other than 1 closes the player.
        if (event.getDisplay().getType() != 1) finish();
    }

    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        // When playback starts, the ad panel is hidden through hideControls.
        if (event.isPlaying()) hideControls();
    }

    /**
     * Events that report an ended video are ignored. Otherwise the zoom is reset, the texture is
     * revealed and the first-prepare flag is cleared. The overlay's first-prepared hook runs only
     * on the first prepare of a video whose duration is above 1000. onSurfaceTextureAvailable also
     * calls this method directly.
     */
    @Subscribe
    public void onMediaPrepared(PreparedEvent event) {
        if (!event.isEnded()) {
            if (PlaybackController.getInstance().getCurrentEntity().getDuration() > 1000 && isFirstPrepare) {
                overlayController.onFirstPrepared();
            }
            applyAspectMode(aspectMode, true, false);
            textureView.setAlpha(1f);
            isFirstPrepare = false;
        }
    }

    /**
     * Re-syncs the subtitle to the controller's current position, so a new offset shows without
     * waiting for the next progress event.
     */
    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        subtitleView.updatePosition(PlaybackController.getInstance().getPosition());
    }

    /**
     * Re-reads every subtitle preference from VideoPreferences; loadMedia also calls it directly
     * with a fresh event. Dragging is enabled only while subtitles are enabled.
     */
    @Subscribe
    public void onSubtitleSettingChanged(SubtitleSettingEvent event) {
        subtitleView.applyFont(VideoPreferences.getInstance().getFontIndex(), VideoPreferences.getInstance().getFontPath());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VideoPreferences.getInstance().getSubtitleSize());
        subtitleDragLayout.setSubtitlePosition(VideoPreferences.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(VideoPreferences.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        subtitleView.applyTextColor(VideoPreferences.getInstance().getSubtitleColor(), VideoPreferences.getInstance().getSubtitleAlpha());
        subtitleView.applyBackground(VideoPreferences.getInstance().getSubtitleBackgroundColor(), VideoPreferences.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.applyEdge(VideoPreferences.getInstance().getEdgeType(), VideoPreferences.getInstance().getSubtitleBorderColor());
        subtitleDragLayout.setEnabled(VideoPreferences.getInstance().isSubtitleEnabled());
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        subtitleView.setSubtitle(event.getEntity(), event.getSubtitle());
        // The subtitle path is written onto the entity and persisted on the IO executor only for a
        // stored entity with a non-null subtitle.
        if (event.getEntity() != null && event.getEntity().isStored() && event.getSubtitle() != null) {
            ImageEntity entity = event.getEntity();
            entity.setSubtitle(event.getSubtitle().getPath());
            BackgroundExecutor.getIoExecutor().execute(() -> saveEntity(entity));
        }
        // Dragging needs both the subtitle setting and a loaded subtitle.
        subtitleDragLayout.setEnabled(VideoPreferences.getInstance().isSubtitleEnabled() && event.getSubtitle() != null);
    }

    /**
     * The layout is reset, the texture hidden and the first-prepare flag re-armed only when the
     * path differs, so a change that keeps the same path keeps the current layout. The subtitle is
     * rebound in either case.
     */
    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        if (!currentEntity.getPath().equals(entity.getPath())) {
            aspectMode = 0;
            textureView.setAlpha(0f);
            isFirstPrepare = true;
        }
        currentEntity = entity;
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(entity);
            SubtitleHelper.loadSubtitle(entity, subtitleView);
        }
    }

    private static void saveEntity(ImageEntity entity) {
        AlbumManager.getInstance().update(entity);
    }

    @Subscribe
    public void onVideoProgressChanged(ProgressEvent event) {
        subtitleView.updatePosition(event.getPosition());
    }

    @Subscribe
    public void onVideoPlayComplete(VideoPlayCompleteEvent event) {
        if (SettingsStore.getInstance().isFinishOnComplete()) finish();
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // A non-null result selects the success message. The subtitle is reloaded for the current
        // item whether the download succeeded or failed.
        ToastUtil.showText(this, event.getResult() != null ? getString(R.string.download_subtitle_result_success, event.getItem().getName()) : getString(R.string.download_subtitle_result_fail, event.getItem().getName()));
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        this.currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public boolean isControlsVisible() {
        return controlView.getVisibility() == View.VISIBLE;
    }

    public int getAspectMode() {
        return aspectMode;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    /**
     * Only when the player status type is 1: the position is saved first, while the player still
     * reports it, then the renderer is switched to the default status before playback stops.
     */
    @Override
    public void finish() {
        if (PlaybackController.getInstance().getPlayerStatus().getType() == 1) {
            PlaybackController.getInstance().saveProgress(PlaybackController.getInstance().getPosition());
            PlaybackController.getInstance().setRenderer(PlayerSurfaces.defaultStatus());
            PlaybackController.getInstance().stopPlayback();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10119) {
            needRestartAfterReturn = true;
        }
    }

    @Override
    public void onBackPressed() {
        // While the back stack count is above zero, back goes straight to default handling; otherwise the
        // overlay may consume it first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // The overlay may consume back here; if it returns false, default handling closes the
        // activity.
        if (overlayController.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        overlayController.onConfigurationChanged(newConfig);
        // init is false, so the user's zoom survives rotation and other configuration changes.
        applyAspectMode(aspectMode, false, false);
    }

    @Override
    protected void onDestroy() {
        overlayController.release();
        super.onDestroy();
    }

    /**
     * Both volume keys are consumed and routed to the overlay instead of the default key handling;
     * every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            overlayController.adjustVolume(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            overlayController.adjustVolume(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        inMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isInMultiWindowMode() needs API 24. Playback stops only when the saved flag says
        // multi-window was on and the activity is no longer in it; autoPlay is armed if a video
        // was playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (inMultiWindowMode && !isInMultiWindowMode()) {
                inMultiWindowMode = false;
                if (PlaybackController.getInstance().isPlaying()) autoPlay = true;
                PlaybackController.getInstance().stopPlayback();
                setInterrupted(false);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Acts only after the 10119 result has arrived and FloatWindowHelper still marks a request
        // as pending; the flag is cleared and the permission is checked 500 ms later.
        if (needRestartAfterReturn && FloatWindowHelper.isRequesting()) {
            FloatWindowHelper.setRequesting(false);
            getContentView().postDelayed(this::resumeAfterReturn, 500);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Restores the flag written by onSaveInstanceState under the same key; any exception
            // is only logged.
            inMultiWindowMode = savedInstanceState.getBoolean("isInMultiWindowMode");
        } catch (Exception e) {
            DebugLog.log(e.toString());
        }
    }

    /**
     * If permission is still missing, needRestartAfterReturn stays true and the timer is not
     * started.
     */
    private void resumeAfterReturn() {
        if (FloatWindowHelper.hasPermission(this)) {
            PlaybackController.getInstance().startTimer();
            needRestartAfterReturn = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoPlay is cleared before playCurrent, so each arming starts playback at most once.
        if (PlaybackController.getInstance().getPlayerStatus().getType() == 1) {
            VideoLayoutHelper.applyImmersiveMode(this, true);
            if (autoPlay) {
                autoPlay = false;
                PlaybackController.getInstance().playCurrent();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isInMultiWindowMode", inMultiWindowMode);
        } catch (Exception e) {
            DebugLog.log(e.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops only when the app-wide started-activity count is 0, so opening another of
        // the app's activities does not stop the video.
        if (PlaybackController.getInstance().getPlayerStatus().getType() == 1 && AppContext.getInstance().getStartedActivityCount() == 0) {
            if (PlaybackController.getInstance().isPlaying()) autoPlay = true;
            PlaybackController.getInstance().stopPlayback();
            setInterrupted(false);
        }
    }

    /**
     * Wraps the SurfaceTexture in a Surface and sets it as the controller's renderer, then feeds a
     * prepared event carrying the controller's ended state, so the new texture is laid out and
     * revealed without waiting for another event. Any status type other than 1 closes the player.
     */
    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (PlaybackController.getInstance().getPlayerStatus().getType() == 1) {
            PlaybackController.getInstance().setRenderer(PlayerSurfaces.create(new Surface(surface)));
            onMediaPrepared(PreparedEvent.create(PlaybackController.getInstance().isEnded()));
        } else finish();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    /**
     * Removes whatever fragment sits in video_fragment, casting it to BaseDialogFragment; does
     * nothing when the container is empty.
     */
    public void removeFragment() {
        BaseDialogFragment baseFragment = (BaseDialogFragment) getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        if (baseFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(baseFragment);
            fragmentTransaction.commit();
        }
    }
}
