package com.prisario.gallery.module.video.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the subtitle over the video and lets the user drag it up or down while enabled. The
 * dragged height is remembered per video for as long as the app runs. Touches that miss the
 * subtitle pass through to the views underneath.
 */
public class SubtitleDragLayout extends FrameLayout {

    /**
     * Keyed by the entity's path. Entries are only added or replaced, never removed.
     */
    private final Map<String, Float> offsets = new HashMap<>();
    private final int touchSlop;
    private String boundPath;
    private View dragged;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public SubtitleDragLayout(Context context) {
        this(context, null);
    }

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Puts the subtitle back at the height last dragged to for this video (the layout's own
     * place for a video not dragged yet).
     */
    public void bindEntity(ImageEntity entity) {
        // With no entity or path there is no key: the subtitle goes back to 0 and drags are not
        // remembered.
        boundPath = entity == null ? null : entity.getPath();
        Float offset = boundPath == null ? null : offsets.get(boundPath);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset == null ? 0f : offset);
        }
    }

    /**
     * Horizontal alignment of the subtitle: 0 start, 1 centre, 2 end.
     */
    public void setSubtitlePosition(int position) {
        int horizontal = position == 0 ? Gravity.START : position == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // -1 is FrameLayout's unset gravity. It is taken as bottom, so only the horizontal
            // part changes.
            int vertical = params.gravity == -1 ? Gravity.BOTTOM : params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            params.gravity = vertical | horizontal;
            child.setLayoutParams(params);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                // The text inside the view is aligned as well, since a view wider than its text
                // would otherwise keep its own alignment.
                text.setGravity((text.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | horizontal);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down event means this layout gets no more of the gesture,
                // so touches off the subtitle, or any touch while disabled, reach the views
                // underneath.
                dragged = isEnabled() ? findSubtitleAt(event.getX(), event.getY()) : null;
                if (dragged == null) {
                    return false;
                }
                downY = event.getRawY();
                downTranslation = dragged.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged == null) {
                    return false;
                }
                float dy = event.getRawY() - downY;
                // Moves within the touch slop count as a tap. Past it, ancestors are told to stop
                // intercepting for the rest of the gesture.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Kept inside the layout: the top may not rise above 0, the bottom not sink
                    // below the height.
                    float min = -dragged.getTop();
                    float max = getHeight() - dragged.getBottom();
                    // Example: top 500, bottom 560, layout height 600 gives a range of -500 to 40.
                    dragged.setTranslationY(Math.max(min, Math.min(max, downTranslation + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag is stored, so a tap keeps the saved height. A cancelled drag
                // keeps the height reached.
                if (dragged != null && dragging && boundPath != null) {
                    offsets.put(boundPath, dragged.getTranslationY());
                }
                dragged = null;
                dragging = false;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a drag is in
                // progress.
                return dragged != null;
        }
    }

    /**
     * The visible child under the point that shows some text, if any.
     */
    private View findSubtitleAt(float x, float y) {
        // Checked from the last child, which is drawn on top.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child instanceof TextView && ((TextView) child).getText().length() == 0) {
                continue;
            }
            // The translation is added because getTop is the laid-out place, not where the dragged
            // view is drawn.
            float top = child.getTop() + child.getTranslationY();
            if (x >= child.getLeft() && x < child.getRight() && y >= top && y < top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }
}
