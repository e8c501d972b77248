/*
 * Draws a spinning arc whose length pulses, driven by one endless ValueAnimator that exists only
 * while the view is attached and shown. The attach, detach and visibility callbacks start or
 * cancel that animator. Each animation frame stores its value in progress and redraws, and onDraw
 * turns that value into the arc's start angle and sweep.
 */
package com.prisario.gallery.view.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate spinner of the loading dialog: an arc that turns and grows and shrinks for as long
 * as the view is attached and visible, in the colour set by {@link #setLoadingColor(int)}.
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    private float progress;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density-independent pixels, e.g. 6 px at density 2; onDraw shrinks the arc by this
        // width so the stroke stays inside the padding.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xff3f7fff);
    }

    /** Sets the colour of the spinning arc. */
    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private void startAnimation() {
        // Attach and visibility callbacks can both call this, and the null check keeps a repeated
        // start from building a second animator.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1333);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference lets a later startAnimation build a fresh animator.
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also needs every ancestor to be visible, so hiding a parent stops the spinner as
        // well.
        if (isAttachedToWindow() && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // Side of the largest square in the padded area, less one stroke width. For 100x60 with no
        // padding and a 6 px stroke that is 54, centred at left 23, top 3.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcRect.set(left, top, left + size, top + size);
        // The arc sweeps between 20 and 270 degrees and back while the whole spinner turns.
        float phase = progress < 0.5f ? progress * 2 : (1 - progress) * 2;
        float sweep = 20 + 250 * phase;
        float start = progress * 720f - 90;
        canvas.drawArc(arcRect, start, sweep, false, paint);
    }
}
