/*
 * Video player variant for media handed in through an intent URI. loadMedia reads the intent data
 * and calls reloadData, doInBackground turns the URI into a playlist and a start index, and
 * onResult hands both to the PlaybackController and starts playback. A URI the gallery can resolve
 * becomes its whole bucket, sorted, starting at the matching path; an unresolved one becomes a
 * single entity whose path is the URI string. The subscriber overrides mirror the parent, except
 * that onMediaPrepared skips the first-prepare hook, onVideoChanged ignores events until an entity
 * is set, and the subtitle save uses a different executor.
 */
package com.prisario.gallery.activity;

import resources.R;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.player.PlaybackController;
import app.player.VideoPreferences;

import app.album.GroupManager;

import events.MediaDisplayEvent;
import events.PlayStateEvent;
import events.PreparedEvent;
import events.ProgressEvent;
import events.VideoChangedEvent;
import events.VideoPlayCompleteEvent;
import events.VideoSubtitleChangeEvent;

import util.ToastUtil;

import data.AlbumManager;


import executor.BackgroundExecutor;

import eventbus.Subscribe;

import subtitleevents.SubtitleDownloadEvent;
import subtitleevents.SubtitleLoadEvent;
import subtitleevents.SubtitleOffsetEvent;
import subtitleevents.SubtitleSettingEvent;

import subtitles.SubtitleHelper;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;

/**
 * 外部传入的视频播放
 *
 */
public class VideoPlayIntentActivity extends VideoPlayActivity {

    /**
     * Read from the intent in loadMedia and resolved in doInBackground.
     */
    private Uri mediaUri;
    /**
     * Written by doInBackground when the URI resolves to a library entry, and read by onResult to
     * pick the starting item.
     */
    private int startIndex = 0;

    /**
     * A missing URI shows an error and ends the activity. The parent's first-run fragment and
     * subtitle setup are not run here; startPlayback does the subtitle setup once the playlist
     * exists.
     */
    @Override
    protected void loadMedia() {
        Intent intent = getIntent();
        if (intent != null) {
            mediaUri = intent.getData();
            if (mediaUri == null) {
                ToastUtil.show(this, R.string.unknow_error);
                AndroidUtil.end(this);
                return;
            }
            reloadData();
        }
    }

    /**
     * Offers only the share entry.
     */
    @Override
    public List getSelectedAlbums() {
        List<MenuItem> list = new ArrayList<>();
        list.add(MenuItem.create(R.string.share));
        return list;
    }

    /**
     * For an unresolved URI, a new entity carries the URI string as its path with media type 3. A
     * resolved entity is inserted into the album store if its path is missing, then every image of
     * its bucket is loaded with the default private grid sort. For example, opening the third of
     * five bucket videos gives startIndex 2.
     */
    @Override
    protected Object doInBackground(Object object) {
        List<ImageEntity> dataList = new ArrayList<>();
        ImageEntity entity = GroupManager.getImageEntityFromUri(this, mediaUri);
        if (entity == null) {
            entity = new ImageEntity();
            entity.setPath(mediaUri.toString());
            entity.setMediaType(3);
            dataList.add(entity);
        } else {
            if (AlbumManager.getInstance().findByPath(entity.getPath()) == null) AlbumManager.getInstance().insertImage(entity);
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.setBucketId(entity.getBucketId());
            dataList.addAll(AlbumManager.getInstance().getGroupImages(groupEntity, DefaultValues.defaultPrivateGridSortType));
            startIndex = findEntityIndex(entity, dataList);
        }
        return dataList;
    }

    @Override
    protected void onResult(Object param, Object result) {
        // Unchecked cast: doInBackground always returns a List of ImageEntity.
        List<ImageEntity> dataList = (List<ImageEntity>) result;
        // startIndex was computed against this same list in doInBackground.
        ImageEntity entity = dataList.get(startIndex);
        PlaybackController.getInstance().setPlaylist(dataList, entity, 0);
        startPlayback();
    }

    /**
     * Like the parent's loadMedia, but the play state is read synchronously and playback starts
     * immediately with playCurrent. It returns early through finish when there is no current item
     * or its path is empty.
     */
    private void startPlayback() {
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getPath())) {
            finish();
            return;
        }
        onMediaPlayStateChanged(PlayStateEvent.create(PlaybackController.getInstance().isPlaying()));
        onSubtitleSettingChanged(SubtitleSettingEvent.create());
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
        PlaybackController.getInstance().playCurrent();
    }

    /**
     * Returns the first index whose path equals the entity's path, or 0 when none matches.
     */
    private int findEntityIndex(ImageEntity entity, List<ImageEntity> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getPath().equals(entity.getPath())) return i;
        }
        return 0;
    }

    @Override
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        if (event.getDisplay().getType() != 1) finish();
    }

    @Override
    @Subscribe
    public void onMediaPlayStateChanged(PlayStateEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        if (event.isPlaying()) hideControls();
    }

    /**
     * Unlike the parent, it neither calls the overlay's first-prepared hook nor tracks a first
     * prepare.
     */
    @Override
    @Subscribe
    public void onMediaPrepared(PreparedEvent event) {
        if (!event.isEnded()) {
            applyAspectMode(aspectMode, true, false);
            textureView.setAlpha(1F);
        }
    }

    @Override
    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        subtitleView.updatePosition(PlaybackController.getInstance().getPosition());
    }

    @Override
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

    @Override
    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        subtitleView.setSubtitle(event.getEntity(), event.getSubtitle());
        // Only a stored entity with a loaded subtitle gets the path saved.
        if (event.getEntity() != null && event.getEntity().isStored() && event.getSubtitle() != null) {
            ImageEntity entity = event.getEntity();
            entity.setSubtitle(event.getSubtitle().getPath());
            // The save runs on BackgroundExecutor's executor, not the parent's IO executor.
            BackgroundExecutor.getExecutor().execute(() -> saveSubtitleEntity(entity));
        }
        subtitleDragLayout.setEnabled(VideoPreferences.getInstance().isSubtitleEnabled() && event.getSubtitle() != null);
    }

    /**
     * Events that arrive before onResult has set currentEntity are ignored. A path change resets
     * the aspect and hides the texture, but nothing is re-armed for the next prepare.
     */
    @Override
    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        if (currentEntity != null) {
            ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
            if (!currentEntity.getPath().equals(entity.getPath())) {
                aspectMode = 0;
                textureView.setAlpha(0f);
            }
            currentEntity = entity;
            if (subtitleDragLayout != null && subtitleView != null) {
                subtitleDragLayout.bindEntity(entity);
                SubtitleHelper.loadSubtitle(entity, subtitleView);
            }
        }
    }

    private static void saveSubtitleEntity(ImageEntity entity) {
        AlbumManager.getInstance().update(entity);
    }

    @Override
    @Subscribe
    public void onVideoProgressChanged(ProgressEvent event) {
        subtitleView.updatePosition(event.getPosition());
    }

    @Override
    @Subscribe
    public void onVideoPlayComplete(VideoPlayCompleteEvent event) {
        if (SettingsStore.getInstance().isFinishOnComplete()) finish();
    }

    @Override
    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        ToastUtil.showText(this, event.getResult() != null ? getString(R.string.download_subtitle_result_success, event.getItem().getName()) : getString(R.string.download_subtitle_result_fail, event.getItem().getName()));
        currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    @Override
    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        this.currentEntity = PlaybackController.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.bindEntity(currentEntity);
            SubtitleHelper.loadSubtitle(currentEntity, subtitleView);
        }
    }

    /**
     * Reruns loadMedia so the activity, already on screen, picks up the new data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadMedia();
    }
}
