package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture in a selectable cell that shrinks inside its frame while the cell is selected, leaving a
 * margin of the frame's background around it, and grows back when it is deselected.
 */
public class ScaleAnimImageView extends AppCompatImageView {

    /** Margin kept around a selected picture, in dp. */
    private static final int SELECTED_MARGIN_DP = 8;
    private static final long DURATION = 150;

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the picture for the selected state of its cell. The scale is worked out from the
     * frame's size so the margin is the same whatever the cell's shape; {@code animate} chooses a
     * short animation over an immediate change.
     */
    public void startScale(View frame, boolean selected, boolean animate) {
        float scale = 1f;
        if (selected) {
            int margin = Math.round(SELECTED_MARGIN_DP * getResources().getDisplayMetrics().density);
            // The frame's size is used once it is laid out. Before that, the view's own size is
            // used.
            int width = frame != null && frame.getWidth() > 0 ? frame.getWidth() : getWidth();
            int height = frame != null && frame.getHeight() > 0 ? frame.getHeight() : getHeight();
            int size = Math.min(width, height);
            // The shorter side keeps the margin on each edge. A 300 px frame with a 24 px margin
            // gives (300 - 48) / 300 = 0.84. Frames no larger than twice the margin fall back to
            // 0.9.
            scale = size > 2 * margin ? (size - 2f * margin) / size : 0.9f;
        }
        // Cancelled first so an unfinished animation cannot override an immediate change.
        animate().cancel();
        if (animate) {
            animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }
}
