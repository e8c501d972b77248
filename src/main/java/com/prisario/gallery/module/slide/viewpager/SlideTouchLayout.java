package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Surface a slide show plays on, laid over the preview; it is hidden until a show starts. While
 * it is shown it takes every touch: the first touch of a gesture reports that the user wants to
 * take over ({@link OnSlideStart}), which stops the show; the rest of the gesture is swallowed so
 * that it does not reach the preview underneath.
 */
public class SlideTouchLayout extends FrameLayout {

    /** Told when the user touches a running slide show. */
    public interface OnSlideStart {
        void onSlideStart();
    }

    private OnSlideStart onSlideStart;

    public SlideTouchLayout(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface stays hidden until a slide show shows it, whatever the layout says.
        setVisibility(GONE);
    }

    public void setOnSlideStart(OnSlideStart listener) {
        this.onSlideStart = listener;
    }

    /** The listener set with {@link #setOnSlideStart}, or null. */
    public OnSlideStart getOnSlideStart() {
        return onSlideStart;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onSlideStart != null) {
            onSlideStart.onSlideStart();
        }
        return true;
    }
}
