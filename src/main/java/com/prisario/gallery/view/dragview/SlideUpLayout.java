package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Container of a full-screen preview that reacts to vertical swipes. Dragging down moves the
 * picture with the finger while the background and the control panels fade; letting go far enough
 * closes the preview, otherwise everything springs back. A swipe up asks for the details of the
 * current item. Sideways swipes are left to the pager inside.
 */
public class SlideUpLayout extends FrameLayout {

    /** Told what a vertical swipe asked for. */
    public interface OnSlideListener {
        /** The picture was dragged down far enough: close the preview. */
        void onClose();

        /** A swipe up: open the details of the current item. */
        void onOpenDetail();
    }

    private static final long SETTLE_DURATION = 200;

    private OnSlideListener listener;
    private View background;
    private View content;
    private final List<View> targets = new ArrayList<>();
    private final int touchSlop;
    private final int closeDistance;
    private final int detailDistance;
    private float downX;
    private float downY;
    private boolean draggingDown;
    private boolean swipingUp;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twice the system slop, so a little vertical wobble during a sideways page swipe is not
        // taken as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        float density = context.getResources().getDisplayMetrics().density;
        // 120 dp down closes and 80 dp up opens the details, e.g. 360 px and 240 px at density 3.
        closeDistance = Math.round(120 * density);
        detailDistance = Math.round(80 * density);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * The views a downward drag works on: {@code background} fades out and {@code content}
     * follows the finger. Without them the whole layout's children move.
     */
    public void setContent(View background, View content) {
        this.background = background;
        this.content = content;
    }

    /** Adds a panel (title bar, button bar) that fades out while the picture is dragged. */
    public void addTarget(View view) {
        // Duplicates are ignored, so each panel is faded and restored once.
        if (view != null && !targets.contains(view)) {
            targets.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh. The down point is the origin for every later
                // distance.
                downX = event.getX();
                downY = event.getY();
                draggingDown = false;
                swipingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Gestures with more than one finger, such as a pinch zoom, are left to the
                // children.
                if (event.getPointerCount() > 1) {
                    return false;
                }
                float dy = event.getY() - downY;
                float dx = Math.abs(event.getX() - downX);
                // Only a clearly vertical move is taken: past the slop and more than 1.5 times the
                // sideways movement. After that the events go to onTouchEvent.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx * 1.5f) {
                    if (dy > 0) {
                        draggingDown = true;
                    } else {
                        swipingUp = true;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggingDown && !swipingUp) {
            // Returning true for ACTION_DOWN lets this layout receive the rest of the gesture when
            // no child took the touch.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (draggingDown) {
                    // Moving back above the start point is clamped, so the picture never rises
                    // above its place.
                    applyDrag(Math.max(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (draggingDown) {
                    // Past the close distance, the views are reset without animation before the
                    // listener closes the preview. Without a listener the picture springs back.
                    if (dy > closeDistance && listener != null) {
                        settle(false);
                        listener.onClose();
                    } else {
                        settle(true);
                    }
                } else if (-dy > detailDistance && listener != null) {
                    listener.onOpenDetail();
                }
                draggingDown = false;
                swipingUp = false;
                return true;
            // A cancelled drag springs back as if it had been released short.
            case MotionEvent.ACTION_CANCEL:
                if (draggingDown) {
                    settle(true);
                }
                draggingDown = false;
                swipingUp = false;
                return true;
            default:
                return true;
        }
    }

    private void applyDrag(float distance) {
        // Fraction of the height dragged, capped at 1. The divisor falls back to 1 while the
        // height is 0.
        float fraction = Math.min(1f, distance / (getHeight() > 0 ? getHeight() : 1));
        // Shrinks to 70% at a full-height drag. A drag of half the height gives a scale of 0.85.
        float scale = 1f - fraction * 0.3f;
        for (View view : movingViews()) {
            view.setTranslationY(distance);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        // Fades twice as fast as the drag: alpha 0.5 at a quarter of the height, and fully
        // transparent from half the height on.
        float alpha = 1f - Math.min(1f, fraction * 2f);
        if (background != null) {
            background.setAlpha(alpha);
        }
        for (View target : targets) {
            target.setAlpha(alpha);
        }
    }

    /** Puts everything back, animated when {@code animate} is set. */
    private void settle(boolean animate) {
        for (View view : movingViews()) {
            if (animate) {
                view.animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(SETTLE_DURATION).start();
            } else {
                view.setTranslationY(0);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }
        if (background != null) {
            if (animate) {
                background.animate().alpha(1f).setDuration(SETTLE_DURATION).start();
            } else {
                background.setAlpha(1f);
            }
        }
        for (View target : targets) {
            if (animate) {
                target.animate().alpha(1f).setDuration(SETTLE_DURATION).start();
            } else {
                target.setAlpha(1f);
            }
        }
    }

    /**
     * The content view when one is set, otherwise every direct child.
     */
    private List<View> movingViews() {
        List<View> views = new ArrayList<>();
        if (content != null) {
            views.add(content);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                views.add(getChildAt(i));
            }
        }
        return views;
    }
}
