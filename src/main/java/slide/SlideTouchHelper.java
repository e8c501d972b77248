package slide;

import android.app.Activity;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

/**
 * Owns the surface a slide show plays on ({@link SlideTouchLayout}) and ends the show when the
 * user touches it: the surface is hidden, the screen may sleep again, and the listener learns
 * which picture was showing so that the preview underneath can continue from it. When the screen
 * has not set its own touch handler on the surface, touching it stops the show here.
 */
public class SlideTouchHelper {

    /** Told that a slide show ended, with the picture it was showing last. */
    public interface OnSlideStopListener {
        void onSlideStop(ImageEntity current);
    }

    protected final Activity activity;
    protected final SlideTouchLayout layout;
    private final OnSlideStopListener listener;
    private boolean active;
    /** The picture on the surface now. */
    protected ImageEntity current;

    public SlideTouchHelper(Activity activity, SlideTouchLayout layout, OnSlideStopListener listener) {
        this.activity = activity;
        this.layout = layout;
        this.listener = listener;
        if (layout != null && layout.getOnSlideStart() == null) {
            layout.setOnSlideStart(this::stop);
        }
    }

    /** True while a show is on screen. */
    public boolean isActive() {
        return active;
    }

    /** Shows the surface and keeps the screen on until {@link #stop()}. */
    protected void showSurface() {
        active = true;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setKeepScreenOn(true);
            layout.bringToFront();
        }
    }

    /**
     * Ends the show: the surface goes away, the screen may sleep again and the listener gets the
     * picture that was showing. Stopping a show that is not running does nothing.
     */
    public void stop() {
        if (!active) {
            return;
        }
        active = false;
        onStopped();
        if (layout != null) {
            layout.setKeepScreenOn(false);
            layout.setVisibility(View.GONE);
        }
        if (listener != null && current != null) {
            listener.onSlideStop(current);
        }
    }

    /** Hook for subclasses to cancel their timers and release pictures when the show stops. */
    protected void onStopped() {
    }
}
