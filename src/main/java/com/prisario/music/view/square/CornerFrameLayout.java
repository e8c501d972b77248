package com.prisario.music.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose content is clipped to a rounded rectangle with its own radius per corner, as the
 * bottom sheets use for their two rounded top corners.
 */
public class CornerFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the corner radii in pixels as eight values, an x and a y radius for each corner starting
     * top-left and going clockwise (the order {@link Path#addRoundRect(RectF, float[], Path.Direction)}
     * takes). Null or a wrong length removes the rounding.
     */
    public void setCornerRadii(float[] radii) {
        // Cloned, so later changes to the caller's array do not alter the clip.
        this.radii = radii != null && radii.length == 8 ? radii.clone() : null;
        // Before layout the size is 0, so the path stays empty until onSizeChanged rebuilds it.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int width, int height) {
        clipPath.reset();
        // A zero size or no radii leaves an empty path, which draw treats as no rounding.
        if (radii != null && width > 0 && height > 0) {
            bounds.set(0, 0, width, height);
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing is plain when there is no rounding or no path yet.
        if (radii == null || clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        // Clipping in draw covers the background too. Restoring to the saved count keeps the clip
        // from reaching what is drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
