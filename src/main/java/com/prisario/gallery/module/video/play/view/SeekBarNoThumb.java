package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A level bar without a thumb: a rounded track filled up to the progress. It fills from the
 * bottom when taller than wide, otherwise from the start.
 */
public class SeekBarNoThumb extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public SeekBarNoThumb(Context context) {
        this(context, null);
    }

    public SeekBarNoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public int progressValue() {
        return progress;
    }

    public int maxValue() {
        return max;
    }

    /**
     * Sets the level, clamped to 0..max.
     */
    public void setProgress(int progress) {
        int value = Math.max(0, Math.min(max, progress));
        if (value != this.progress) {
            this.progress = value;
            invalidate();
        }
    }

    /**
     * Colours the filled part.
     */
    public void setTint(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        boolean vertical = bottom - top > right - left;
        float radius = (vertical ? right - left : bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float fraction = max == 0 ? 0 : (float) progress / max;
        if (fraction <= 0) {
            return;
        }
        if (vertical) {
            rect.set(left, bottom - (bottom - top) * fraction, right, bottom);
        } else if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            rect.set(right - (right - left) * fraction, top, right, bottom);
        } else {
            rect.set(left, top, left + (right - left) * fraction, bottom);
        }
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
