package com.prisario.gallery.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Album cover with rounded corners that dims while pressed. The rounding can be turned off for
 * covers that sit on their own rounded background; {@link #clearPressState()} lifts the dimming at
 * once, for example before another screen opens.
 */
public class RoundImageView extends AppCompatImageView {

    private static final int PRESSED_OVERLAY = 0x33000000;

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private final float radius;
    private boolean roundEnabled = true;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp corner radius, fixed when the view is created.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    /** Turns the rounded corners on or off. */
    public void setRoundEnabled(boolean enabled) {
        if (roundEnabled != enabled) {
            roundEnabled = enabled;
            invalidate();
        }
    }

    /** Removes the pressed dimming right away. */
    public void clearPressState() {
        // Invalidates so the dimming disappears in the next frame even if the state change alone
        // does not redraw.
        setPressed(false);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The clip path matches the current size only, so it is rebuilt on every size change.
        clipRect.set(0, 0, w, h);
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the clip from reaching whatever is drawn after this view.
        int save = canvas.save();
        if (roundEnabled) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (isPressed()) {
            // Drawn inside the clip, so with rounding on the dimming has the same rounded corners.
            canvas.drawColor(PRESSED_OVERLAY);
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A change of pressed state must redraw the overlay in onDraw.
        invalidate();
    }
}
