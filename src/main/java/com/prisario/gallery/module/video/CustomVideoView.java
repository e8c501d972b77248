package com.prisario.gallery.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback is paused or stopped.
 */
public class CustomVideoView extends VideoView {

    private VideoViewListener listener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * Pause and stop notifications of a {@link CustomVideoView}.
     */
    public interface VideoViewListener {
        void onPause();

        void onStopped();
    }
}
