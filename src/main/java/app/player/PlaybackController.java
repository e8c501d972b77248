/*
 * Keeps the playback list and the playing index in a lazily created singleton, drives the
 * app.player2 engine it owns, and is that engine's callback listener. Engine callbacks for status,
 * progress, seekability and play state are re-posted on the EventBus, and onCompletion and onError
 * decide what is prepared next or reset the position. setPlaylist, removeEntities, updateEntity
 * and onPlayingChanged check for the main thread; otherwise they post a helper through
 * TimerManager that calls the same method again. Positions are written into the entity at once and
 * stored through AlbumManager on the background executor.
 */
package app.player;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.service.VideoPlayService;

import app.player2.event.PlayError;
import app.player2.PlaybackListener;
import app.player2.PlayerStatus;
import app.player2.PlayerSurfaces;

import resourceids.StringIds;

import events.MediaDisplayEvent;
import app.player2.PlaybackStatus;
import events.PlayStateEvent;
import app.events.PlaybackSpeedEvent;
import events.PreparedEvent;
import events.ProgressEvent;
import app.events.StopEvent;
import events.VideoChangedEvent;

import app.timer.ProgressTimer;

import app.engine.PlayerEngine;

import util.AppContext;
import util.FileNameUtil;
import app.util.TimerManager;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import data.AlbumManager;

import event.DataChangeEvent;
import event.EventBus;

import executor.BackgroundExecutor;


public class PlaybackController implements PlaybackListener {
    private static PlaybackController instance;
    private final Context context;
    // 引擎
    private final app.player2.PlaybackController playerEngine;

    /**
     * Created on the first startTimer call and reused afterwards; stopTimer does nothing until
     * then.
     */
    private ProgressTimer timer;
    // 任务
    private final Runnable playRunnable = this::playCurrent;
    // 开始播放位置
    private int lastPosition;
    // 播放列表
    private final List playlist = new ArrayList();
    // 正在播放下标
    private int currentIndex;

    private PlaybackController() {
        playerEngine = new app.player2.PlaybackController();
        playerEngine.setCallback(this);
        this.context = AppContext.getInstance().getContext();
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }
    

    public int getPosition() {
        // The engine is asked for its position only when lastPosition is negative; this class sets
        // lastPosition from onProgress, from entity resume positions or to 0.
        if (lastPosition >= 0)
            return lastPosition;
        else
            return playerEngine.getCurrentPosition();
    }

    public void playNext() {
        // Saving must come before the index moves, because saveProgress writes to whatever
        // getCurrentEntity returns at that moment.
        saveProgress(getPosition());
        currentIndex++;
        // Wraps past the end: with 3 items, index 2 becomes 3 and then 0.
        if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }
        ImageEntity entity = getCurrentEntity();
        lastPosition = entity.getResumePosition();
        playerEngine.prepare(entity, 1);
        postPlayListChanged();
    }

    public void postPlayListChanged() {
        EventBus.getInstance().post(new VideoChangedEvent());
    }

    public void stopPlayback() {
        // Drops a queued playCurrent so that a pending start cannot resume playback after this
        // stop.
        TimerManager.getInstance().removeCallbacks(playRunnable);
        playerEngine.pauseInBackground();
    }

    public void playCurrent() {
        ImageEntity entity = getCurrentEntity();
        // Catches both an entity without a path and the placeholder returned for an empty
        // playlist; a toast is shown instead of preparing.
        if (TextUtils.isEmpty(entity.getPath())) {
            ToastUtil.show(context, StringIds.playError);
        } else {
            // A ready engine that already holds this entity just resumes; in every other case the
            // entity is prepared from scratch with type 1.
            if (playerEngine.isReady() && entity.equals(playerEngine.getCurrentEntity())) {
                playerEngine.playInBackground();
            } else {
                playerEngine.prepare(entity, 1);
            }
        }
    }

    public void togglePlay() {
        if (isPlaying()) {
            stopPlayback();
        } else {
            playCurrent();
        }
    }

    public void playPrevious() {
        saveProgress(getPosition());
        currentIndex--;
        // Wraps before the start: index 0 becomes -1 and then the last index.
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }
        ImageEntity entity = getCurrentEntity();
        lastPosition = entity.getResumePosition();
        playerEngine.prepare(entity, 1);
        postPlayListChanged();
    }

    public void removeEntities(final ImageEntity current, final ImageEntity target) {
        // current must be a stored entity and target must be non-null; otherwise nothing happens.
        if (current == null || !current.isStored() || target == null) {
            return;
        }
        if (BackgroundExecutor.isMainThread()) {
            ImageEntity old = getCurrentEntity();
            boolean success = false;
            if (playlist != null) {
                // The non-short-circuit | runs both removals even when the first one succeeds.
                // currentIndex is left as it is, so it then refers to whichever entry moved into
                // its slot.
                success = playlist.remove(current) | playlist.remove(target);
            }
            if (success && isPlaying()) {
                // Acts only when the removed item was the one playing. Example: with A,B,C at
                // index 2 playing C, removing C leaves A,B; index 2 is now out of range,
                // getCurrentEntity resets it to 0, and A starts.
                if (old.equals(current) || old.equals(target)) {
                    if (playlist.isEmpty()) {
                        stopAndExit();
                    } else {
                        playCurrent();
                        postPlayListChanged();
                    }
                }
            }
        } else {
            // Off the main thread the call is re-posted; removeEntitiesAsync calls this method
            // again there.
            TimerManager.getInstance().post(() -> removeEntitiesAsync(current, target));
        }
    }

    public void saveProgress(int position) {
        final ImageEntity current = getCurrentEntity();
        if (current == null) return;
        // Positions within one second of the end snap to the full duration, so duration 60000 with
        // position 59400 stores 60000. A clip shorter than 1000 ms stores its duration even for
        // position 0.
        if (Math.abs(current.getDuration() - position) < 1000) {
            position = (int) current.getDuration();
        }
        // The entity in the playlist changes at once; only the store write runs on the background
        // executor.
        current.setResumePosition(position);
        BackgroundExecutor.getExecutor().execute(() -> saveEntityUpdate(current));
    }

    public void setRepeatMode(int mode) {
        playerEngine.seekTo(mode);
    }

    public void setRenderer(PlayerStatus playerStatus) {
        // The status goes to the engine first, then a notification update is forced even if the
        // service is not running, then a MediaDisplayEvent is posted.
        playerEngine.setAudioEffect(playerStatus);
        updateNotification(true);
        EventBus.getInstance().post(MediaDisplayEvent.create(playerStatus));
    }

    public void setMuted(boolean muted) {
        // Both channels get the same gain, 0 or 1; no earlier level is remembered, and
        // setScrollMuted follows the same rule through onScroll.
        float volume = muted ? 0f : 1f;
        playerEngine.setPan(volume, volume);
    }

    public void setScrollMuted(boolean adjustScrollMuted) {
        float volume = adjustScrollMuted ? 0f : 1f;
        playerEngine.onScroll(volume, volume);
    }

    public void setPlaybackSpeed(float speed) {
        playerEngine.setVolume(speed);
        EventBus.getInstance().post(PlaybackSpeedEvent.create(speed));
        PlayerEngine.getInstance().setSpeed(speed);
    }

    public void startTimer() {
        if (timer == null) {
            timer = new ProgressTimer();
        }
        timer.start();
    }

    public void stopAndExit() {
        // Progress is saved while getCurrentEntity and getPosition still refer to the item being
        // stopped; exitService is passed to the engine as the stop callback, so the exit action is
        // sent from that callback.
        saveProgress(getPosition());
        playerEngine.stopWithCallback(false, this::exitService);
    }

    public void updateNotification(boolean force) {
        // Without force, nothing happens unless the service is already running.
        if (!force && !VideoPlayService.isRunning()) {
            return;
        }
        int state = getPlayerStatus().getState();
        // States 0, 1 and 2 send the exit action, and only to a running service; any other state
        // sends the update action, even to a service that is not running when force is true.
        if (state == 1 || state == 0 || state == 2) {
            if (VideoPlayService.isRunning()) {
                VideoPlayService.startWithAction(context, "opraton_action_exit");
            }
        } else {
            VideoPlayService.startWithAction(context, "ACTION_UPDATE_NOTIFICATION");
        }
    }

    public void setPlaylist(final List list, final ImageEntity current, int playType) {
        if (isMainThread()) {
            // The contents are copied into the existing playlist object, so later changes to the
            // caller's list do not reach it.
            playlist.clear();
            playlist.addAll(list);
            // indexOf gives -1 when current is not in the list, and getCurrentEntity then falls
            // back to index 0.
            currentIndex = list.indexOf(current);
            // When the player status is in state 4 and there is something to play, the default
            // status is applied before preparing.
            if (!list.isEmpty() && PlaybackController.getInstance().getPlayerStatus().getState() == 4) {
                setRenderer(PlayerSurfaces.defaultStatus());
            }
            playerEngine.prepare(getCurrentEntity(), playType);
            postPlayListChanged();
        } else {
            // A copy is taken on this thread. The posted call fills the playlist and sets the
            // index on the main thread and then prepares.
            final List copy = new ArrayList(list);
            TimerManager.getInstance().post(() -> setPlaylistAsync(copy, current, playType));
        }
    }

    public void updateEntity(ImageEntity imageEntity) {
        if (BackgroundExecutor.isMainThread()) {
            // The playlist entry equal to the given entity takes its width, height and
            // orientation, which getVideoWidth and getVideoHeight read; entities that are not in
            // the playlist are ignored.
            int index = playlist.indexOf(imageEntity);
            if (index >= 0) {
                ImageEntity entity = (ImageEntity) playlist.get(index);
                entity.setWidth(imageEntity.getWidth());
                entity.setHeight(imageEntity.getHeight());
                entity.setOrientation(imageEntity.getOrientation());
            }
        } else {
            TimerManager.getInstance().post(() -> updateEntityAsync(imageEntity));
        }
    }

    @Override
    public void onError(PlayError error) {
        ImageEntity entity = getCurrentEntity();
        ToastUtil.showText(context, context.getString(StringIds.playError, FileNameUtil.getFileName(entity.getPath())));
        // Resets the stored resume position to 0, subject to saveProgress snapping short clips to
        // their duration.
        saveProgress(0);
        if (error.getType() == 1) {
            // Type 1 errors with these two codes return here, after the toast and the progress
            // reset, without releasing the engine or clearing lastPosition.
            if (error.getCode() == -19 || error.getCode() == -38) {
                return;
            }
            if (error.getCode() == Integer.MIN_VALUE) {
                playerEngine.interrupted = true;
            }
        }
        playerEngine.release();
        lastPosition = 0;
    }

    @Override
    public void onStatusChanged(PlaybackStatus event) {
        EventBus.getInstance().post(event);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // The notification update and the PlayStateEvent happen only on the main thread; from any
        // other thread dispatchPlayState re-enters this method there.
        if (BackgroundExecutor.isMainThread()) {
            updateNotification(true);
            EventBus.getInstance().post(PlayStateEvent.create(isPlaying));
        } else {
            TimerManager.getInstance().post(() -> dispatchPlayState(isPlaying));
        }
    }

    @Override
    public void onProgress(ProgressEvent event) {
        // Tracks each reported position, and getPosition returns it while it is non-negative.
        lastPosition = event.getPosition();
        EventBus.getInstance().post(event);
        PlayerEngine.getInstance().setPosition(event.getPosition());
    }

    @Override
    public void onCompletion() {
        // Loop type 0, the preference default, prepares the same item with type 0, seeks to 0 and
        // posts a StopEvent. Other types act only when the player state is not 0: type 2 moves to
        // the next item, and any other type prepares the current item again.
        int loopType = VideoPreferences.getInstance().getPlayLoopType();
        // Stores the item's whole duration as its resume position before the index can move.
        saveProgress((int) getCurrentEntity().getDuration());
        if (loopType == 0) {
            lastPosition = 0;
            playerEngine.prepare(getCurrentEntity(), 0);
            playerEngine.seekTo(0);
            EventBus.getInstance().post(new StopEvent());
        } else if (getPlayerStatus().getState() != 0) {
            if (loopType == 2) {
                // Wraps the same way as playNext, so the last item is followed by index 0.
                currentIndex++;
                if (currentIndex >= playlist.size()) {
                    currentIndex = 0;
                }
            }
            ImageEntity entity = getCurrentEntity();
            lastPosition = entity.getResumePosition();
            playerEngine.prepare(entity, 1);
        }
    }

    @Override
    public void onSeekableChanged(boolean canSeekable) {
        EventBus.getInstance().post(PreparedEvent.create(canSeekable));
    }

    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    public ImageEntity getCurrentEntity() {
        // An empty playlist yields a new placeholder with an empty path on each call; it is not
        // added to the list, and playCurrent recognises it by that empty path.
        if (playlist == null || playlist.size() == 0) {
            ImageEntity firstImageEntity = new ImageEntity();
            firstImageEntity.setPath("");
            return firstImageEntity;
        }
        // A stale index is reset to 0 here, so this getter can change currentIndex.
        if (this.currentIndex < 0 || this.currentIndex >= playlist.size()) {
            this.currentIndex = 0;
        }
        return (ImageEntity) playlist.get(this.currentIndex);
    }


    public PlayerStatus getPlayerStatus() {
        PlayerStatus currentInfo = playerEngine.getCurrentInfo();
        // Falls back to the default status so that callers can call getState() without a null
        // check.
        return currentInfo == null ? PlayerSurfaces.defaultStatus() : currentInfo;
    }

    public boolean hasError() {
        return playerEngine.interrupted;
    }

    public int getPlaylistSize() {
        return playlist.size();
    }

    public float getSpeed() {
        float volume = playerEngine.getVolume();
        // A negative value from the engine reads as speed 1.
        return volume < 0 ? 1 : volume;
    }

    /**
     * Width of the current video as shown, from its stored size (a 90/270 rotation swaps the sides).
     */
    public int getVideoWidth() {
        ImageEntity entity = getCurrentEntity();
        return entity.getOrientation() % 180 == 0 ? entity.getWidth() : entity.getHeight();
    }

    public int getVideoHeight() {
        ImageEntity entity = getCurrentEntity();
        // Mirror of getVideoWidth: orientation 90 with a stored size of 1920x1080 gives width 1080
        // and height 1920.
        return entity.getOrientation() % 180 == 0 ? entity.getHeight() : entity.getWidth();
    }

    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public boolean isPaused() {
        return playerEngine.isLooping();
    }


    public boolean isPlaying() {
        return playerEngine.isPlaying();
    }

    public boolean isEnded() {
        return playerEngine.isBuffering();
    }

    private void exitService() {
        VideoPlayService.startWithAction(context, "opraton_action_exit");
    }

    /**
     * Runs on a background executor. It saves the entity (AlbumManager.update routes vault items to
     * their own store) and then posts a DataChangeEvent.
     */
    private static void saveEntityUpdate(ImageEntity entity) {
        AlbumManager.getInstance().update(entity);
        EventBus.getInstance().post(DataChangeEvent.of(0));
    }

    private void dispatchPlayState(boolean isPlaying) {
        onPlayingChanged(isPlaying);
    }

    private void removeEntitiesAsync(ImageEntity current, ImageEntity target) {
        // Called from the TimerManager post and re-enters removeEntities, whose thread check then
        // decides again which branch runs.
        removeEntities(current, target);
    }

    private void updateEntityAsync(ImageEntity entity) {
        updateEntity(entity);
    }

    private void setPlaylistAsync(List list, ImageEntity entity, int position) {
        setPlaylist(list, entity, position);
    }
}
