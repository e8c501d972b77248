package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import download.DownloadManager;

/**
 * The download badge of a resource cell, drawn in code on a translucent disc: a down arrow while
 * the resource is not downloaded (state 0), a plain ring while its download waits (1), a ring
 * filling clockwise with the progress while it downloads (2), and a check mark once it is saved
 * (3). The states are those of {@link DownloadManager}.
 */
public class DownloadProgressView extends View {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Path iconPath = new Path();

    private int state = DownloadManager.STATE_NONE;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        discPaint.setColor(0x80000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0x66ffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xffffffff);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(2 * density);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setColor(0xffffffff);
    }

    /** One of the {@link DownloadManager} states; other values draw as state 0. */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public int getState() {
        return state;
    }

    /** The part downloaded, 0 to 1; values outside (or not a number) are clamped. */
    public void setProgress(float progress) {
        float value = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        if (this.progress != value) {
            this.progress = value;
            invalidate();
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = size / 2f;
        canvas.drawCircle(cx, cy, radius, discPaint);
        float ringRadius = radius - ringPaint.getStrokeWidth();
        arcBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        float icon = radius * 0.4f;
        iconPath.reset();
        switch (state) {
            case DownloadManager.STATE_WAITING:
                canvas.drawCircle(cx, cy, ringRadius, ringPaint);
                break;
            case DownloadManager.STATE_DOWNLOADING:
                canvas.drawCircle(cx, cy, ringRadius, ringPaint);
                canvas.drawArc(arcBounds, -90f, 360f * progress, false, progressPaint);
                break;
            case DownloadManager.STATE_DONE:
                iconPath.moveTo(cx - icon, cy);
                iconPath.lineTo(cx - icon * 0.3f, cy + icon * 0.7f);
                iconPath.lineTo(cx + icon, cy - icon * 0.6f);
                canvas.drawPath(iconPath, iconPaint);
                break;
            default:
                iconPath.moveTo(cx, cy - icon);
                iconPath.lineTo(cx, cy + icon);
                iconPath.moveTo(cx - icon * 0.6f, cy + icon * 0.4f);
                iconPath.lineTo(cx, cy + icon);
                iconPath.lineTo(cx + icon * 0.6f, cy + icon * 0.4f);
                canvas.drawPath(iconPath, iconPaint);
                break;
        }
    }
}
