/*
 * Drives a CustomVideoView for one video address. The constructor registers this object as the
 * view's error, completion, prepared and view listener, attaches a MyController, and sets the
 * address. For http and rtsp streams a loading view stays visible until a 250 ms poll sees
 * playback running; for other schemes it is hidden at once. Playback starts in onPrepared, and
 * pausePlayback and resumePlayback save and restore the position across a stop. Subclasses supply
 * onPlaybackCompleted, which each completion callback calls.
 */
package com.prisario.gallery.module.video;

import app.resources.Ids;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

public abstract class VideoPlaybackController implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, CustomVideoView.VideoViewListener {

    private final Uri videoUri;
    private final CustomVideoView videoView;
    private final View controlsView;

    private Handler handler = new Handler();
    // Keeps checking until playback starts, then hides the loading view.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                controlsView.setVisibility(View.GONE);
            } else {
                // Reposts itself every 250 ms; pausePlayback and onError end the polling through
                // removeCallbacksAndMessages(null).
                handler.postDelayed(progressRunnable, 250);
            }
        }
    };

    private boolean prepared = false;
    private MyController controller;
    private BaseActivity activity;

    @Override
    public void onPause() {

    }

    @Override
    public void onStopped() {

    }

    public MyController getController() {
        return controller;
    }

    public void pausePlayback() {
        handler.removeCallbacksAndMessages(null);
        // The position is read before stopPlayback stops the player, because resumePlayback seeks
        // back to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    /**
     * -1 means never paused, so resumePlayback does nothing before the first pausePlayback.
     */
    private int savedPosition = -1;

    public void resumePlayback() {
        if (savedPosition >= 0) {
            // The address is set again after the stop, then the view seeks to the saved position;
            // if prepared is still false, onPrepared starts playback instead.
            videoView.setVideoURI(videoUri);
            videoView.seekTo(savedPosition);
            if (prepared) {
                videoView.start();
            }
        }
    }

    protected VideoPlaybackController(View root, BaseActivity activity, Uri uri) {
        this.activity = activity;
        videoView = (CustomVideoView) root.findViewById(Ids.video_view);
        controlsView = root.findViewById(Ids.video_loading);
        videoUri = uri;
        // With a null address the constructor returns before any listener or MyController is set,
        // so getController then returns null.
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "rtsp".equalsIgnoreCase(scheme)) {
            handler.postDelayed(progressRunnable, 250);
        } else {
            controlsView.setVisibility(View.GONE);
        }
        videoView.setVideoViewListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(uri);

        controller = new MyController(activity);
        videoView.setMediaController(controller);

        videoView.requestFocus();

        // Ask the music service to pause playback.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause"); //$NON-NLS-1$
        activity.sendBroadcast(i);

        if (prepared)
            videoView.start();
    }

    public abstract void onPlaybackCompleted();

    @Override
    public void onCompletion(MediaPlayer mp) {
        onPlaybackCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacksAndMessages(null);
        controlsView.setVisibility(View.GONE);
        // Returning false reports the error as not handled here, so the view's own default error
        // handling still runs.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        videoView.start();
    }

}
