/*
 * Draws a horizontal track for choosing part of a video. It shows a dimming mask outside the
 * chosen span, a frame around it, start and end handle drawables, an optional playhead line and,
 * while frames load, three pulsing dots. The span and playhead are fractions from 0 to 1 of an
 * inner track rectangle computed in onSizeChanged, and each setter redraws and reports to a
 * RangeChangeListener. Touches are ignored until showPreview ends the loading state. After that, a
 * press chooses a mode by testing the handle rectangles last placed by drawHandles, and moves turn
 * x into a fraction. In right-to-left locales the whole view is mirrored.
 */
package com.prisario.gallery.module.video.cut;

import app.resources.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import compat.DrawableUtils;

import util.ColorUtils;
import util.DeviceUtils;
import util.ViewUtil;

/**
 * A view for selecting a range of a video, with start and end handles and a playhead.
 */
public class VideoCutRangeView extends View {
    private float startFraction = 0;
    private float endFraction = 1;
    /**
     * Fraction of the track width, drawn only while dragMode is 1.
     */
    private float playhead;

    // 0: idle, 1: playhead, 2: dragging the start handle, 3: dragging the end handle
    private int dragMode;
    private RangeChangeListener rangeListener;
    /**
     * Smallest distance kept between start and end while dragging; it stays 0 until setMinGap is
     * called.
     */
    private float minGap;

    /**
     * Which of the three loading dots (-1, 0 or 1) is drawn full size and opaque.
     */
    private int selectedIndex;

    /**
     * These defaults and the widths below are replaced by XML attributes when they are given.
     */
    private int maskColor = 0x4D000000;

    private int startBorderColor = 0xFFFFFFFF;

    private int playheadColor = 0xFF00FF00;

    private float startBorderWidth = 2;

    private float playheadWidth = 2;

    private int indicatorSize;
    private int indicatorSpacing;

    private boolean loadingFrames = true;

    private final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps the highlighted dot through 0, 1, -1, 0 and so on every 200 ms, reposting
            // itself until onDetachedFromWindow removes it.
            selectedIndex++;
            if (selectedIndex == 2) {
                selectedIndex = -1;
            }
            postInvalidate();
            postDelayed(this, 200);
        }
    };

    /**
     * Handle hit areas: onSizeChanged sizes them, and drawHandles moves them to the drawn handle
     * positions that onTouchEvent then tests.
     */
    private final Rect startRect;
    private final Rect endRect;
    /**
     * Inner track between the two handle widths; every fraction is measured across its width.
     */
    private final Rect rangeRect;

    private final Paint paint;

    private Drawable startHandle;
    private Drawable endHandle;
    private Drawable indicatorDrawable;

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.VideoCutRangeView);
            int handle = a.getResourceId(Styleables.VideoCutRangeView_startHandle, 0);
            if (handle != 0) {
                startHandle = DrawableUtils.getDrawable(context, handle);
            }
            handle = a.getResourceId(Styleables.VideoCutRangeView_endHandle, 0);
            if (handle != 0) {
                endHandle = DrawableUtils.getDrawable(context, handle);
            }
            handle = a.getResourceId(Styleables.VideoCutRangeView_indicator, 0);
            if (handle != 0) {
                indicatorDrawable = DrawableUtils.getDrawable(context, handle);
            }
            maskColor = a.getColor(Styleables.VideoCutRangeView_maskColor, maskColor);
            startBorderColor = a.getColor(Styleables.VideoCutRangeView_borderColor, startBorderColor);
            playheadColor = a.getColor(Styleables.VideoCutRangeView_playheadColor, playheadColor);
            startBorderWidth = a.getDimension(Styleables.VideoCutRangeView_borderWidth, startBorderWidth);
            playheadWidth = a.getDimension(Styleables.VideoCutRangeView_playheadWidth, playheadWidth);
            // These defaults are raw pixels, not dp; without XML attributes both sizes stay 0.
            indicatorSize = a.getDimensionPixelOffset(Styleables.VideoCutRangeView_indicatorSize, 24);
            indicatorSpacing = a.getDimensionPixelOffset(Styleables.VideoCutRangeView_indicatorSpacing, 12);
            a.recycle();
        }
        startRect = new Rect();
        endRect = new Rect();
        rangeRect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (DeviceUtils.isRtl(context)) {
            // Mirrors drawing around the view's centre so the track runs right to left.
            setScaleX(-1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadingFrames) {
            // The dot animation is started only while frames are still loading.
            post(animationRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(animationRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The call order sets the layering: mask and frame first, then the playhead, then the
        // handles, with the loading dots on top.
        drawRangeMask(canvas);
        drawPlayhead(canvas);
        drawHandles(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int handleWidth = 2;
        if (startHandle != null) {
            // Handles are scaled to the view height and keep their aspect ratio. For example, a 20
            // by 60 drawable in a 120 px tall view becomes 40 px wide. Without a start handle both
            // handles are 2 px wide.
            handleWidth = startHandle.getIntrinsicWidth() * h / startHandle.getIntrinsicHeight();
        }
        startRect.set(0, 0, handleWidth, h);
        endRect.set(0, 0, handleWidth, h);
        // With w = 540 and 40 px handles, the track spans 40 to 500, which is 460 px.
        rangeRect.set(handleWidth, 0, w - handleWidth, h);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed, so nothing under the view reacts while it is loading or
        // disabled.
        if (loadingFrames || !isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press only chooses the mode, and the following moves and the release change
                // the value. A press that hits neither handle moves the playhead.
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (startRect.contains(x, y)) {
                    dragMode = 2;
                } else if (endRect.contains(x, y)) {
                    dragMode = 3;
                } else {
                    dragMode = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                updateFromTouch(event.getX());
                if (dragMode == 2 || dragMode == 3) {
                    // Playhead mode survives the release, so its line stays drawn. A handle drag
                    // returns to idle, which hides the playhead.
                    dragMode = 0;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 2 || dragMode == 3) {
                    dragMode = 0;
                }
                break;
            default:
                // Other actions, including secondary pointer events that getAction reports
                // unmasked, are consumed without a redraw.
                return true;
        }
        postInvalidate();
        return true;
    }

    private void updateFromTouch(float x) {
        // Positions outside the track are ignored, so a fast drag past an edge keeps the last
        // in-range value instead of reaching 0 or 1.
        if (x < rangeRect.left || x > rangeRect.right) {
            return;
        }
        if (dragMode == 2) {
            // Start is capped at endFraction minus minGap. With end 0.6, minGap 0.1 and a touch at
            // 0.55, start becomes 0.5.
            float start = Math.min((x - rangeRect.left) / rangeRect.width(), endFraction - minGap);
            setStartFraction(start, true);
        } else {
            // Example: on a track from 40 to 500, x = 270 gives (270 - 40) / 460 = 0.5.
            float fraction = (x - rangeRect.left) / rangeRect.width();
            if (dragMode == 3) {
                // End is kept at least minGap past the current start.
                setEndFraction(Math.max(fraction, startFraction + minGap), true);
            } else {
                setPlayhead(fraction, true);
            }
        }
    }

    public float getStartFraction() {
        return startFraction;
    }

    public float getEndFraction() {
        return endFraction;
    }

    public void setStartFraction(float fraction, boolean fromUser) {
        // The value is stored as given, with no clamping; only updateFromTouch enforces minGap.
        startFraction = fraction;
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onRangeChanged(this, fromUser, startFraction, endFraction);
        }
    }

    public void setMinGap(float minGap) {
        this.minGap = minGap;
    }

    public void setRangeListener(RangeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public void setPlayhead(float fraction, boolean fromUser) {
        playhead = fraction;
        // Setting a playhead while idle switches to mode 1 so drawPlayhead shows it. During a
        // handle drag the mode is kept and the line stays hidden.
        if (dragMode == 0) {
            dragMode = 1;
        }
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onPlayheadChanged(this, fromUser, fraction);
        }
    }


    public void setEndFraction(float fraction, boolean fromUser) {
        this.endFraction = fraction;
        postInvalidate();
        if (rangeListener != null) {
            rangeListener.onRangeChanged(this, fromUser, startFraction, endFraction);
        }
    }

    private void drawPlayhead(Canvas canvas) {
        if (1 != dragMode) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(playheadWidth);
        paint.setColor(playheadColor);
        // The line is shifted by half its stroke width so that a playhead at 0 lies fully inside
        // the track.
        float x = rangeRect.left + rangeRect.width() * playhead + playheadWidth / 2;
        canvas.drawLine(x, rangeRect.top, x, rangeRect.bottom, paint);
    }

    private void drawHandles(Canvas canvas) {
        // The start handle sits just left of the start position and the end handle just right of
        // the end position, and both are clamped inside the view.
        int startX = (int) (rangeRect.left + rangeRect.width() * startFraction - startRect.width());
        int endX = (int) (rangeRect.left + rangeRect.width() * endFraction);
        if (startX < 0) {
            startX = 0;
        }
        if (endX > canvas.getWidth() - startRect.width()) {
            endX = canvas.getWidth() - startRect.width();
        }
        // Moving the hit rectangles here keeps the touch tests in step with what was last drawn.
        startRect.offsetTo(startX, rangeRect.top);
        endRect.offsetTo(endX, rangeRect.top);
        if (startHandle != null) {
            startHandle.setBounds(startRect);
            // Each handle's drawable state depends on whether that handle is being dragged.
            startHandle.setState(dragMode == 2 ? ColorUtils.STATE_ACTIVE : ColorUtils.STATE_INACTIVE);
            startHandle.draw(canvas);
        }
        if (endHandle != null) {
            endHandle.setBounds(endRect);
            endHandle.setState(dragMode == 3 ? ColorUtils.STATE_ACTIVE : ColorUtils.STATE_INACTIVE);
            endHandle.draw(canvas);
        }
    }

    private void drawRangeMask(Canvas canvas) {
        float startX = rangeRect.left + rangeRect.width() * startFraction;
        float endX = rangeRect.left + rangeRect.width() * endFraction;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // Dims from the left edge to the start and from the end to the right edge, which also
        // covers the handle areas.
        canvas.drawRect(0, rangeRect.top, startX, rangeRect.bottom, paint);
        canvas.drawRect(endX, rangeRect.top, getWidth(), rangeRect.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(startBorderWidth);
        paint.setColor(startBorderColor);
        float halfWidth = startBorderWidth / 2;
        // Each side is inset by half the stroke width (1 px for a 2 px border), so the top and
        // bottom strokes are not cut off.
        canvas.drawRect(startX - halfWidth, rangeRect.top + halfWidth, endX + halfWidth, rangeRect.bottom - halfWidth, paint);
    }

    private void drawIndicator(Canvas canvas) {
        if (!loadingFrames || indicatorDrawable == null) {
            return;
        }
        // The dots are centred vertically. With size 24 and spacing 12, their centres sit 36 px
        // apart around the track centre.
        int top = rangeRect.top + (rangeRect.height() - indicatorSize) / 2;
        int bottom = top + indicatorSize;
        int reduceSize = (int) (indicatorSize * 0.1f);
        for (int i = -1; i < 2; i++) {
            int centerX = rangeRect.centerX() + (indicatorSize + indicatorSpacing) * i;
            indicatorDrawable.setBounds(centerX - indicatorSize / 2, top, centerX + indicatorSize / 2, bottom);
            if (i == selectedIndex) {
                indicatorDrawable.setAlpha(255);
            } else {
                // Unselected dots shrink on each side by 10 % of the size (2 px for size 24, since
                // 2.4 is truncated) and are drawn at alpha 102 of 255, which is 40 %.
                indicatorDrawable.getBounds().inset(reduceSize, reduceSize);
                indicatorDrawable.setAlpha(102);
            }
            indicatorDrawable.draw(canvas);
        }
    }

    public void showPreview(Bitmap bitmap) {
        // Ends the loading state, which hides the dots and allows touches; the bitmap becomes the
        // background that the mask is drawn over.
        loadingFrames = false;
        ViewUtil.setBackground(this, new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Listener for changes of the selected range and of the playhead in the
     * VideoCutRangeView.
     */
    public interface RangeChangeListener {
        /**
         * Called when either the start or the end of the range changes.
         *
         * @param rangeChangeView the VideoCutRangeView this listener is attached to
         * @param fromUser        whether the change was triggered by the user
         * @param startFraction   the start expressed as a fraction of the total
         *                        video length
         * @param endFraction     the end expressed as a fraction of the total
         *                        video length
         */
        void onRangeChanged(VideoCutRangeView rangeChangeView, boolean fromUser, float startFraction, float endFraction);

        /**
         * Called with the new playhead fraction each time setPlayhead runs; fromUser is true for
         * touch moves and releases.
         */
        void onPlayheadChanged(VideoCutRangeView rangeChangeView, boolean fromUser, float playhead);
    }
}
