/*
 * Shows a bitmap through a matrix that the user pans with one finger and pinch-zooms, while the
 * image keeps covering the whole view. A bitmap comes from setBitmap or from loadFromUri, which
 * runs a UriBitmapTask on the AsyncTask thread pool and reports to a BitmapLoadListener.
 * setupBaseMatrix fits it once both the bitmap and the view size are known, so either setBitmap or
 * onSizeChanged may be the call that completes it. Gestures change imageMatrix and re-clamp its
 * edges, onDraw paints with it, and crop inverts it to copy the visible region out of the bitmap.
 */
package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import util.ImageMatrixHelper;
import util.ImageScaling;

import loader.UriBitmapTask;
import loader.BitmapLoadListener;

import crop.CropResultListener;

public class MaxImageView extends View {
    private final Matrix imageMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Bitmap bounds in bitmap pixels; empty until setup, so an empty rect marks that
     * setupBaseMatrix still has to run.
     */
    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private Bitmap bitmap;
    /**
     * Zoom level, kept within minScale..maxScale by scaleImage.
     */
    private float currentScale;
    private float maxScale;
    private float minScale;
    private int viewHeight;
    private int viewWidth;
    private GestureDetector gestureDetector;
    private Paint paint;
    private ScaleGestureDetector scaleDetector;

    /**
     * minScale is the larger of the width and height ratios, so the bitmap covers the view on both
     * axes. Example: view 1080×1920, bitmap 2000×1000 → ratios 0.54 and 1.92, minScale 1.92,
     * maxScale 15.36. Returns false until a bitmap and a non-zero size exist, and afterwards true
     * without recomputing.
     */
    private boolean setupBaseMatrix() {
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return false;
        }
        if (!imageRect.isEmpty()) {
            return true;
        }
        int bmW = bitmap.getWidth();
        int bmH = bitmap.getHeight();
        minScale = Math.max(1.0F * viewWidth / bmW, (viewHeight * 1.0F) / bmH);
        maxScale = minScale * 8;
        currentScale = minScale;
        imageRect.set(0, 0, bmW, bmH);
        if (displayRect.isEmpty()) {
            imageMatrix.mapRect(displayRect, imageRect);
        }
        ImageMatrixHelper.fitMatrix(imageMatrix, imageRect, viewRect, ImageScaling.ScaleMode.CENTER_CROP);
        return true;
    }

    /**
     * Per axis, the shift that pulls an image edge back to the matching view edge when a gap
     * opens, or zero when the image covers that axis. Example: left edge at 30 → x shift -30.
     */
    private float[] getBoundsOffset() {
        float[] result = new float[2];
        imageMatrix.mapRect(displayRect, imageRect);
        if (displayRect.left > viewRect.left) {
            result[0] = -displayRect.left;
        } else if (displayRect.right < viewRect.right) {
            result[0] = viewRect.right - displayRect.right;
        }
        if (displayRect.top > viewRect.top) {
            result[1] = viewRect.top - displayRect.top;
        } else if (displayRect.bottom < viewRect.bottom) {
            result[1] = viewRect.bottom - displayRect.bottom;
        }
        return result;
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the previous position minus the current one, so negating
                // them moves the image with the finger.
                MaxImageView.this.translateImage(-distanceX, -distanceY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                MaxImageView.this.scaleImage(detector);
                return true;
            }
        });
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
    }

    private void translateImage(float disX, float disY) {
        imageMatrix.postTranslate(disX, disY);
        float[] translate = getBoundsOffset();
        if (translate[0] != 0 || translate[1] != 0) {
            imageMatrix.postTranslate(translate[0], translate[1]);
        }
        invalidate();
    }

    /**
     * The factor is reduced so currentScale stays within limits. Example: currentScale 2, maxScale
     * 8, factor 5 → 10 is too large, so the factor becomes 4. Scaling around the focus point can
     * open gaps at the edges, which translateImage(0, 0) then closes.
     */
    private void scaleImage(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        float scalePivotX = detector.getFocusX();
        float scalePivotY = detector.getFocusY();
        float imageScale = currentScale * scale;
        if (imageScale > maxScale) {
            scale = maxScale / currentScale;
        } else if (imageScale < minScale) {
            scale = minScale / currentScale;
        }
        currentScale = currentScale * scale;
        imageMatrix.postScale(scale, scale, scalePivotX, scalePivotY);
        translateImage(0, 0);
    }

    /**
     * A null bitmap counts as a failed load and leaves the current bitmap in place.
     */
    private void onBitmapLoaded(BitmapLoadListener loadListener, Bitmap bitmap) {
        if (bitmap != null) {
            setBitmap(bitmap);
            loadListener.onLoadSuccess();
        } else {
            loadListener.onLoadFailed();
        }
    }

    public void loadFromUri(Context context, Uri uri, int maxSide, BitmapLoadListener loadListener) {
        new UriBitmapTask(context, uri, maxSide, bitmap -> onBitmapLoaded(loadListener, bitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A new bitmap clears imageRect and the matrix so setupBaseMatrix recomputes the scales; with
     * null, the existing bitmap is only set up again.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            imageRect.setEmpty();
            imageMatrix.reset();
        }
        if (setupBaseMatrix()) {
            invalidate();
        }
    }

    /**
     * Cuts the part of the bitmap that the view shows, at the bitmap's own resolution, into a new
     * bitmap; fails when nothing is loaded yet or the bitmap cannot be copied.
     */
    public void crop(CropResultListener resultListener) {
        if (bitmap == null || !setupBaseMatrix()) {
            resultListener.onCropFailed();
            return;
        }
        // Inverting the display matrix maps the view rectangle back to bitmap pixels, and
        // intersecting clips it to the bitmap; no overlap fails the crop. Example: bitmap scaled
        // 2× and translated by (-100, -50) in a 1080×1920 view → visible (50, 25)–(590, 985).
        Matrix inverse = new Matrix();
        RectF visible = new RectF();
        imageMatrix.invert(inverse);
        inverse.mapRect(visible, viewRect);
        if (!visible.intersect(imageRect)) {
            resultListener.onCropFailed();
            return;
        }
        Rect source = new Rect();
        visible.round(source);
        try {
            // Math.max(1, …) keeps both sizes positive, since createBitmap rejects a zero width or
            // height.
            Bitmap result = Bitmap.createBitmap(Math.max(1, source.width()), Math.max(1, source.height()), Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(bitmap, source, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
            resultListener.onCropped(result);
        } catch (RuntimeException | OutOfMemoryError e) {
            resultListener.onCropFailed();
        }
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        viewRect.set(0, 0, w, h);
        // Setup only runs while imageRect is empty, so a later resize keeps the current matrix and
        // scale limits.
        if (setupBaseMatrix()) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the view receiving the rest of
        // each gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

}
