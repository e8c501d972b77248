/*
 * Draws rings on every frame and adds the beam only while an animator exists. start creates a
 * repeating ValueAnimator whose updates store the angle and invalidate; onDraw rotates the canvas
 * by that angle before painting a circle filled with a sweep gradient. stop and
 * onDetachedFromWindow clear the animator, so the next frame shows only the rings.
 */
package com.prisario.gallery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import skin.ThemeRegistry;

/**
 * Radar shown while the photo scanner runs: three rings and a sweeping beam in the theme's accent
 * colour that turns once every two seconds between {@link #start()} and {@link #stop()}.
 */
public class RadarView extends View {

    private static final long TURN_DURATION = 2000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;
    /**
     * Replaced in the constructor by the theme's accent through readAccent.
     */
    private int accent = 0xff3f7fff;
    /**
     * The value -1 matches no radius, so the next onDraw builds the gradient again.
     */
    private int gradientSize = -1;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        beamPaint.setStyle(Paint.Style.FILL);
        readAccent();
    }

    private void readAccent() {
        accent = ThemeRegistry.accentColor();
        // Keeps the accent's RGB and sets alpha to 0x66; accent 0xff3f7fff gives rings of
        // 0x663f7fff.
        ringPaint.setColor((0x66 << 24) | (accent & 0x00ffffff));
        gradientSize = -1;
    }

    /** Starts the sweep; calling it while running changes nothing. */
    public void start() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Each turn animates from 0 to 360 degrees in 2000 ms at a constant rate and repeats until
        // cancelled.
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(TURN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the sweep and leaves the rings standing. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // A null animator is what makes onDraw skip the beam and lets start create a new one.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animator is cancelled on detach so it stops invalidating a view that is no
        // longer in a window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the outer ring stays inside the view; a 200 by 100 px
        // view at density 2 gives radius 48 and rings at 16, 32 and 48.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (animator == null) {
            return;
        }
        // The gradient is rebuilt only when the rounded radius changes, not on every frame.
        int size = Math.round(radius);
        if (size != gradientSize) {
            int clear = accent & 0x00ffffff;
            // Colour stops run from transparent at 0 through alpha 0x10 at 0.75 to alpha 0xaa at
            // 1, so the beam is brightest at its leading edge.
            beamPaint.setShader(new SweepGradient(cx, cy,
                    new int[]{Color.TRANSPARENT, clear | 0x10000000, clear | 0xaa000000},
                    new float[]{0f, 0.75f, 1f}));
            gradientSize = size;
        }
        canvas.save();
        // Rotating the canvas turns the fixed gradient, so the shader never has to be rebuilt
        // while the beam sweeps.
        canvas.rotate(angle, cx, cy);
        canvas.drawCircle(cx, cy, radius, beamPaint);
        canvas.restore();
    }
}
