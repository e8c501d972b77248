package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that keeps a set width-to-height ratio, square by default. One side is taken from the
 * parent and the other is derived from it, as {@link SquareSize} describes.
 */
public class SquareFrameLayout extends FrameLayout {

    private SquareSize squareSize = SquareSize.create(SquareSize.FIXED_WIDTH, 1f);

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the shape to keep and lays the frame out again. */
    public void setSquareSize(SquareSize size) {
        if (size != null) {
            this.squareSize = size;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float ratio = squareSize.getRatio();
        // Any mode other than FIXED_HEIGHT is measured as FIXED_WIDTH.
        if (squareSize.getMode() == SquareSize.FIXED_HEIGHT) {
            // The spec's mode is ignored and its size always used. Under an unspecified spec that
            // size may be 0, which makes both sides 0.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, height 300 with ratio 1.5 gives width 450.
            int width = Math.round(height * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The ratio is never 0 or less (SquareSize replaces it), so the division is defined.
            // Width 1080 with ratio 1.5 gives height 720.
            int height = Math.round(width / ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
