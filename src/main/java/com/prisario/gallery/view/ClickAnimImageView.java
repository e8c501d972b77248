package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail that gives visual feedback for a tap: {@link #playClickAnim()} briefly shrinks the
 * image and lets it spring back.
 */
public class ClickAnimImageView extends AppCompatImageView {

    private static final float PRESSED_SCALE = 0.92f;
    private static final long HALF_DURATION = 90;

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shrinks the image a little and scales it back to full size. */
    public void playClickAnim() {
        // Any running animation is stopped and the scale reset, so repeated taps always start from
        // full size.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        // Two halves of 90 ms each, 180 ms in all: down to 92% and back to 100%.
        animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(HALF_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION).start())
                .start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reset so the view reattaches at full size rather than at a mid-animation scale.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        super.onDetachedFromWindow();
    }
}
