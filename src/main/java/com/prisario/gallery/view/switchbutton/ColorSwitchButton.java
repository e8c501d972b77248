/*
 * Keeps a thumb position from 0 (off) to 1 (on) that setSelected either animates over 150 ms or
 * sets at once, and onDraw reads it to place the thumb and to blend the track and thumb from the
 * off greys toward the accent colour. The accent is read from the theme on every draw, so a theme
 * change shows on the next redraw with no call needed here.
 */
package com.prisario.gallery.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import skin.ThemeRegistry;

/**
 * On/off switch of the settings screens, drawn in the theme's accent colour. Its state is the
 * view's selected state: the screen flips it with {@link #setSelected(boolean)} from its own click
 * handler, and the thumb slides to the new side.
 */
public class ColorSwitchButton extends View {

    private static final int OFF_TRACK = 0x42000000;
    private static final int OFF_THUMB = 0xfff1f1f1;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final int defaultWidth;
    private final int defaultHeight;
    /**
     * 0 is off and 1 is on; values in between appear only while the animator runs, and both the
     * thumb's x and both colours derive from it.
     */
    private float position;
    private ValueAnimator animator;

    public ColorSwitchButton(Context context) {
        this(context, null);
    }

    public ColorSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        defaultWidth = Math.round(40 * density);
        defaultHeight = Math.round(24 * density);
        thumbPaint.setShadowLayer(density, 0, density / 2, 0x40000000);
        // The paint's shadow on a drawn circle is not rendered by hardware acceleration on some
        // platform versions, so the view is drawn in software to keep the thumb's shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);
        setClickable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        // Read before super.setSelected, which changes isSelected; afterwards the two would always
        // match.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        float target = selected ? 1f : 0f;
        // Stops a running slide so two animators never write position at once; a new one starts
        // from wherever the thumb stopped.
        if (animator != null) {
            animator.cancel();
        }
        // Animates only for a real change on an attached, laid-out view; otherwise, as when a row
        // is first bound, the thumb jumps to its side.
        if (changed && isAttachedToWindow() && getWidth() > 0) {
            animator = ValueAnimator.ofFloat(position, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                position = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 by 24 dp unless the parent's spec forces another size.
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int accent = ThemeRegistry.accentColor();
        // Drawing never exceeds the default size; any extra room is split evenly as margin by the
        // centring below.
        float height = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), defaultHeight);
        float width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), defaultWidth);
        if (height <= 0 || width <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2f;
        float trackHeight = height * 0.58f;
        float trackTop = top + (height - trackHeight) / 2f;
        trackRect.set(left, trackTop, left + width, trackTop + trackHeight);
        trackPaint.setColor(blend(OFF_TRACK, (0x80 << 24) | (accent & 0x00ffffff), position));
        canvas.drawRoundRect(trackRect, trackHeight / 2f, trackHeight / 2f, trackPaint);
        float radius = height / 2f - 1;
        // The thumb's centre runs from left + radius + 1 to left + width - radius - 1; at density
        // 1 (width 40, height 24, radius 11) that is 12 to 28.
        float cx = left + radius + 1 + position * (width - 2 * radius - 2);
        thumbPaint.setColor(blend(OFF_THUMB, accent, position));
        canvas.drawCircle(cx, top + height / 2f, radius, thumbPaint);
    }

    /**
     * Mixes each ARGB channel linearly, so fraction 0 returns from and 1 returns to; for the
     * track's alpha at 0.5, 0x42 + (0x80 - 0x42) * 0.5 rounds to 97.
     */
    private static int blend(int from, int to, float fraction) {
        int a = Math.round(((from >>> 24) & 0xff) + ((((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * fraction));
        int r = Math.round(((from >> 16) & 0xff) + ((((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * fraction));
        int g = Math.round(((from >> 8) & 0xff) + ((((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * fraction));
        int b = Math.round((from & 0xff) + (((to & 0xff) - (from & 0xff)) * fraction));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
