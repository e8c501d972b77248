/*
 * Coordinates a PlayerEngine for one ImageEntity at a time, running most player commands as tasks
 * on a TaskExecutor. Results reach a listener on the main thread through PlaybackHandler messages.
 * PlaybackState holds the shared values (entity, pending seek, volume, pan, audio effect): callers
 * set them at once, and the background tasks then apply them to the engine. The seek, prepare,
 * effect, volume, pan, stop and release tasks, along with play and pause, hold one ReentrantLock
 * around engine access, so those engine calls do not overlap. Failures inside these blocks are not
 * rethrown; they send message 1 so the listener gets a fresh playing state.
 */
package app.player2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.task.TaskExecutor;

import com.prisario.gallery.entity.ImageEntity;

import event.EventBus;

import app.player.AudioFocusHelper;
import app.player.VideoPreferences;

import app.player2.event.PlayError;
import events.ProgressEvent;
import app.player2.event.ScrollEvent;

import app.util.TimerManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlaybackController {

    private final PlaybackState state = new PlaybackState();
    private final PlaybackHandler uiHandler = new PlaybackHandler(this);
    private final PlayerEngine player = new PlayerEngine(uiHandler, state);
    private TaskExecutor executor = new TaskExecutor();

    private Lock lock = new ReentrantLock();
    /**
     * Public flag reset to false by every prepare call; nothing else in this class reads or sets
     * it.
     */
    public boolean interrupted = false;

    /**
     * A pending seek is marked done by writing -1, not 0, and a value of 0 is left as is;
     * getCurrentPosition only trusts a stored seek when it is positive.
     */
    private void cancelPendingSeek() {
        if(state.getSeekPosition() != 0)
            state.setSeekPosition(-1);
    }

    /**
     * Resumes from the stored position unless the resume type preference is 1 or the position is
     * not before the end. A resume of 30000 in a duration of 60000 seeks to 30000, while 60000 of
     * 60000 restarts at 0.
     */
    private void seekToResumePosition(ImageEntity entity) {
        int position = 0;
        if (VideoPreferences.getInstance().getPlayResumeType() != 1
                && entity.getResumePosition() < entity.getDuration()) {
            position = entity.getResumePosition();
        }
        player.seekTo(position);
    }

    private boolean isPlayingInternal() {
        return player.isPlaying();
    }

    /**
     * Pause and play are posted through TimerManager rather than called on the executor thread;
     * play also requests audio focus first.
     */
    private void postPauseAction() {
        TimerManager.getInstance().post(this::pause);
    }

    private void postPlayAction() {
        AudioFocusHelper.getInstance().requestFocus();
        TimerManager.getInstance().post(this::play);
    }

    public void seekTo(int position) {
        // The target is stored before the task runs, so getCurrentPosition reports it at once.
        // After seekTo(5000) the position reads 5000 until the task clears the pending seek and
        // sends a progress message with the engine's own position.
        state.setSeekPosition(position);
        executor.execute(new TaskExecutor.Task(16) {
            @Override
            public void runTask() {
                try {
                    lock.lock();
                    // If the engine is not ready the seek is dropped, but the pending value is
                    // still cleared.
                    if(player.isReady())
                        player.seekTo(position);
                    cancelPendingSeek();
                    uiHandler.obtainMessage(3, ProgressEvent.create(getCurrentPosition())).sendToTarget();
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    // mode 1 starts playback, mode 2 toggles between playing and paused
    public void prepare(ImageEntity entity, int mode) {
        // A missing entity or empty path prepares nothing; instead the current player is paused
        // and rewound.
        if (entity == null || TextUtils.isEmpty(entity.getPath())) {
            stopWithCallback(true, null);
            return;
        }
        cancelPendingSeek();
        // Compared before the state is overwritten, so sameEntity tells whether this call targets
        // the entity already loaded.
        final boolean sameEntity = entity.equals(state.getEntity());
        state.setEntity(entity);
        interrupted = false;
        executor.execute(new TaskExecutor.Task(64) {
            @Override
            public void runTask() {
                try {
                    uiHandler.obtainMessage(8, sameEntity ? 1 : 0, 0, entity).sendToTarget();
                    lock.lock();
                    boolean prepared;
                    // Fast path: a ready engine already holding this entity is not reloaded. Mode
                    // 2 toggles play and pause, mode 1 starts it only if stopped, and in both
                    // cases the resume position is applied again.
                    if (player.isReady() && sameEntity) {
                        if (mode == 2)
                            if (isPlaying()) {
                                postPauseAction();
                            } else {
                                postPlayAction();
                            }
                        else if (mode == 1 && !isPlaying()) {
                            postPlayAction();
                            uiHandler.obtainMessage(7, 1, 0, entity).sendToTarget();
                        }
                        seekToResumePosition(entity);
                        if (isCancelled())
                            player.stop();
                        return;
                    }
                    // Otherwise the engine is stopped and prepared again, with message 7 sent
                    // before (arg1 0) and after (arg1 1) the prepare call.
                    player.stop();
                    uiHandler.obtainMessage(7, 0, 0, entity).sendToTarget();
                    prepared = player.prepare(entity);
                    uiHandler.obtainMessage(7, 1, 0, entity).sendToTarget();
                    // After the prepare step the task checks isCancelled() again and stops the
                    // player whenever it reports true; the resume seek is skipped in that case.
                    if (prepared || isCancelled()) {
                        if (isCancelled())
                            player.stop();
                        else {
                            if (mode == 1 || mode == 2)
                                postPlayAction();
                            if (isCancelled())
                                player.stop();
                        }
                        if (!isCancelled())
                            seekToResumePosition(entity);
                    } else {
                        // A failed prepare sends message 5 with a PlaybackStatus built from
                        // whether playback was requested and the values 1 and 1.
                        boolean play = mode == 1 || mode == 2;
                        uiHandler.obtainMessage(5, PlaybackStatus.create(play, 1, 1)).sendToTarget();
                    }
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void setAudioEffect(PlayerStatus info) {
        state.setAudioEffect(info);
        executor.execute(new TaskExecutor.Task(-1) {
            @Override
            public void runTask() {
                try {
                    lock.lock();
                    player.applyAudioEffect();
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void setCallback(PlaybackListener callback) {
        uiHandler.setListener(callback);
    }

    public void setVolume(float volume) {
        state.setVolume(volume);
        executor.execute(new TaskExecutor.Task(-1) {
            @Override
            public void runTask() {
                try {
                    lock.lock();
                    player.applyVolume();
                    // Unlike the effect and pan tasks, a volume change also refreshes the playing
                    // state on success.
                    uiHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void setPan(float left, float right) {
        state.setPan(left, right);
        executor.execute(new TaskExecutor.Task(-1) {
            @Override
            public void runTask() {
                try {
                    lock.lock();
                    player.applyPan();
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    public void onScroll(final float x, final float y) {
        executor.execute(new TaskExecutor.Task(-1) {
            @Override
            protected void runTask() {
                // Scroll input changes pan only while nothing is playing. The posted event carries
                // 0 when both offsets are 0 and 1 otherwise.
                if (!player.isPlaying()) {
                    state.setPan(x, y);
                    EventBus.getInstance().post(ScrollEvent.create((x == 0 && y == 0) ? 0 : 1));
                }
            }
        });
    }

    public void stopWithCallback(boolean resetPlayer, Runnable runnable) {
        cancelPendingSeek();
        executor.execute(new TaskExecutor.Task(48) {
            @Override
            public void runTask() {
                try {
                    lock.lock();
                    // Nothing happens, including the runnable, when the engine is not ready.
                    // Otherwise playback pauses, optionally rewinds to 0, and the runnable is
                    // posted to the main thread.
                    if (player.isReady()) {
                        if (player.isPlaying()) {
                            player.pause();
                            uiHandler.sendEmptyMessage(1);
                        }
                        if (resetPlayer) {
                            player.seekTo(0);
                        }
                        if (runnable != null) {
                            uiHandler.post(runnable);
                        }
                    }
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Runs on the calling thread, not the executor, and changes nothing unless the engine is ready
     * and playing.
     */
    public void pause() {
        cancelPendingSeek();
        try {
            lock.lock();
            if (player.isReady() && isPlaying()) {
                player.pause();
                uiHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            uiHandler.sendEmptyMessage(1);
        } finally {
            lock.unlock();
        }
    }

    public void play() {
        cancelPendingSeek();
        try {
            lock.lock();
            if (player.isReady() && !isPlaying()) {
                // Each start resets the stored volume to 1 and reapplies pan before starting the
                // engine.
                state.resetVolume(1f);
                player.applyPan();
                player.start();
                uiHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            uiHandler.sendEmptyMessage(1);
        } finally {
            lock.unlock();
        }
    }

    public int getCurrentPosition() {
        if(!player.isReady()) return 0;
        // A positive pending seek wins over the engine position, so a queued seek is reported
        // before it completes; negative engine values are clamped to 0.
        if (state.getSeekPosition() > 0)
            return state.getSeekPosition();
        return Math.max(0, player.getCurrentPosition());
    }

    public ImageEntity getCurrentEntity() {
        return state.getEntity();
    }

    public PlayerStatus getCurrentInfo() {
        return state.getAudioEffect();
    }

    public float getVolume() {
        return state.getVolume();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getBufferedPosition() {
        return player.getBufferedPosition();
    }

    /**
     * Requires both a stored entity and a ready engine, whereas getCurrentPosition checks only the
     * engine.
     */
    public boolean isReady() {
        return state.getEntity() != null && player.isReady();
    }

    public boolean isLooping() {
        return state.isLooping();
    }

    public boolean isPlaying() {
        return isPlayingInternal();
    }

    public boolean isBuffering() {
        return player.isBuffering();
    }

    /**
     * The task only posts the pause through TimerManager, so the actual pause runs later in
     * pause(), under the lock.
     */
    public void pauseInBackground() {
        cancelPendingSeek();
        executor.execute(new TaskExecutor.Task(32) {
            @Override
            public void runTask() {
                postPauseAction();
            }
        });
    }

    public void playInBackground() {
        cancelPendingSeek();
        executor.execute(new TaskExecutor.Task(32) {
            @Override
            public void runTask() {
                postPlayAction();
            }
        });
    }

    /**
     * Stops the engine if it is ready and always reports the playing state, so the listener learns
     * that playback ended.
     */
    public void release() {
        cancelPendingSeek();
        executor.execute(new TaskExecutor.Task(64) {
            @Override
            public void runTask() {
                try {
                    lock.lock();
                    if (player.isReady()) {
                        player.stop();
                    }
                    uiHandler.sendEmptyMessage(1);
                } catch (Exception ex) {
                    uiHandler.sendEmptyMessage(1);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Runs on the main looper, turning numbered messages from the controller and its tasks into
     * listener calls, and owns the one-second progress timer.
     */
    static class PlaybackHandler extends Handler {

        PlaybackListener listener;
        private Timer progressTimer;
        private boolean playing;
        PlaybackController owner;

        PlaybackHandler(PlaybackController owner) {
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        /**
         * Starts at most one timer. It fires at once and then every 1000 ms on its own thread, and
         * each tick queues a progress message onto the main looper.
         */
        private void startProgressTimer() {
            if (progressTimer == null) {
                progressTimer = new Timer();
                progressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        obtainMessage(3,
                                ProgressEvent.create(owner.getCurrentPosition())).sendToTarget();
                    }
                }, 0, 1000);
            }
        }

        private void stopProgressTimer() {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
        }

        public void setListener(PlaybackListener listener) {
            this.listener = listener;
        }

        // 1: playing state, 2: error, 3: progress, 4: completion,
        // 5/6: status change, 7: preparing (arg1 0) or prepared (arg1 1)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                if (listener != null)
                    listener.onProgress((ProgressEvent) msg.obj);
            } else if (msg.what == 1) {
                // Message 1 may carry an explicit Boolean; without one the state is read from the
                // controller. The result starts or stops the progress timer and is cached in
                // playing for message 6.
                playing = msg.obj instanceof Boolean ? (Boolean) msg.obj : owner.isPlaying();
                if (playing) startProgressTimer();
                else stopProgressTimer();
                if (listener != null)
                    listener.onPlayingChanged(playing);
            } else if (msg.what == 4) {
                // Completion queues a playing-state refresh before notifying the listener.
                sendEmptyMessage(1);
                if (listener != null)
                    listener.onCompletion();
            } else if (msg.what == 5) {
                if (listener != null) {
                    PlaybackStatus status = (PlaybackStatus) msg.obj;
                    listener.onStatusChanged(status);
                    listener.onProgress(ProgressEvent.create(owner.getCurrentPosition()));
                }
                sendEmptyMessage(1);
            } else if (msg.what == 6) {
                if (listener != null) {
                    // Message 6 builds its status from the cached playing flag and the message's
                    // arg1 and arg2, unlike message 5, which receives a ready-made status.
                    PlaybackStatus status = PlaybackStatus.create(playing, msg.arg1, msg.arg2);
                    listener.onStatusChanged(status);
                    listener.onProgress(ProgressEvent.create(owner.getCurrentPosition()));
                }
                sendEmptyMessage(1);
            } else if (msg.what == 7) {
                // arg1 0 reports onSeekableChanged(true); arg1 1 reports false and also pushes the
                // current position.
                boolean available = msg.arg1 == 0;
                if (listener != null) {
                    listener.onSeekableChanged(available);
                    if (!available) listener.onProgress(ProgressEvent.create(owner.getCurrentPosition()));
                }
            } else if (msg.what == 2) {
                if (listener != null)
                    listener.onError(PlayError.create(msg.arg1));
            }
        }
    }
}
