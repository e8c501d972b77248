package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a grid and lets the user select a run of cells by sliding a finger across them. While
 * selection is enabled (the grid is in edit mode), a drag that starts sideways, or any drag that
 * continues the long press which just entered edit mode, is taken from the grid: the listener is
 * told the cell the drag started on, then the range from that cell to the cell under the finger
 * each time it changes, and finally that the drag ended. Near the top or bottom edge the grid
 * scrolls on by itself so the range can grow past the screen.
 */
public class SlidingSelectLayout extends FrameLayout {

    /** Receives the cells a sliding selection covers, as adapter positions. */
    public interface SlidingSelectListener {
        /** A sliding selection starts on the cell at {@code position}. */
        void onSelectionStart(int position);

        /** The selection now runs from {@code start} (where it began) to {@code end}. */
        void selectRange(int start, int end);

        /** The finger was lifted; the sliding selection is over. */
        void onSelectionEnd();
    }

    /**
     * About one frame at 60 Hz.
     */
    private static final long AUTO_SCROLL_INTERVAL = 16;

    private SlidingSelectListener listener;
    private RecyclerView recyclerView;
    private boolean selectEnabled;
    private boolean selecting;
    /** Set when edit mode was entered by a long press during the current gesture. */
    private boolean armedByLongPress;
    private boolean pointerDown;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;
    private int autoScrollSpeed;
    private final int touchSlop;
    private final int edgeSize;
    private final int maxScrollSpeed;

    /**
     * Runs every frame while the finger stays in an edge zone. The range is updated after each
     * scroll because a different cell is now under the still finger.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // Stops itself once the slide has ended or the finger has left the edge zone.
            if (!selecting || autoScrollSpeed == 0 || recyclerView == null) {
                return;
            }
            recyclerView.scrollBy(0, autoScrollSpeed);
            updateRange(lastX, lastY);
            postOnAnimationDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // The edge zone is 56dp high, and the fastest scroll is 16dp per step.
        edgeSize = Math.round(56 * density);
        maxScrollSpeed = Math.round(16 * density);
    }

    public void setSlidingSelectListener(SlidingSelectListener listener) {
        this.listener = listener;
    }

    /** Turns sliding selection on (edit mode) or off; turning it off ends a running slide. */
    public void setSelectEnabled(boolean enabled) {
        if (enabled && !selectEnabled && pointerDown) {
            // Edit mode was just entered by a long press under the finger: the drag that follows
            // selects, in any direction.
            armedByLongPress = true;
        }
        selectEnabled = enabled;
        if (!enabled && selecting) {
            finishSelection();
        }
    }

    private RecyclerView findRecyclerView() {
        // Searches again when the cached list has been removed from its parent.
        if (recyclerView == null || recyclerView.getParent() == null) {
            recyclerView = findRecycler(this);
        }
        return recyclerView;
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order.
     */
    private static RecyclerView findRecycler(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecycler((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int positionAt(float x, float y) {
        RecyclerView list = findRecyclerView();
        if (list == null) {
            return RecyclerView.NO_POSITION;
        }
        // Converts this layout's coordinates into the list's by subtracting the offsets of the
        // list and of each ancestor up to this layout.
        float localX = x - list.getLeft();
        float localY = y - list.getTop();
        for (ViewGroup parent = (ViewGroup) list.getParent(); parent != null && parent != this;
             parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null) {
            localX -= parent.getLeft();
            localY -= parent.getTop();
        }
        View child = list.findChildViewUnder(localX, localY);
        return child == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Recorded here because dispatchTouchEvent sees every event, whereas onInterceptTouchEvent
        // is skipped once a child disallows intercepting.
        if (action == MotionEvent.ACTION_DOWN) {
            pointerDown = true;
            armedByLongPress = false;
            downX = event.getX();
            downY = event.getY();
            // The selection is anchored at the cell under the down point, not where the slop was
            // crossed.
            startPosition = positionAt(downX, downY);
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Cleared after dispatch, so a long press seen during this gesture stays armed until the
        // gesture ends.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pointerDown = false;
            armedByLongPress = false;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!selectEnabled || listener == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !selecting && shouldStart(event)) {
            beginSelection(event);
            return true;
        }
        // Once selecting, the layout keeps intercepting, so the grid gets a cancel and the rest of
        // the gesture comes to onTouchEvent.
        return selecting;
    }

    private boolean shouldStart(MotionEvent event) {
        // A gesture that did not start on a cell, or a multi-finger gesture, never starts a
        // selection.
        if (startPosition == RecyclerView.NO_POSITION || event.getPointerCount() > 1) {
            return false;
        }
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (armedByLongPress) {
            return dx > touchSlop || dy > touchSlop;
        }
        // Without a long press, only a mostly sideways drag selects, so vertical drags still
        // scroll the grid.
        return dx > touchSlop && dx > dy;
    }

    private void beginSelection(MotionEvent event) {
        selecting = true;
        lastPosition = startPosition;
        // Keeps ancestors, such as a pull-to-refresh container, from taking the gesture while
        // selecting.
        getParent().requestDisallowInterceptTouchEvent(true);
        listener.onSelectionStart(startPosition);
        listener.selectRange(startPosition, startPosition);
        lastX = event.getX();
        lastY = event.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!selectEnabled || listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep receiving the gesture even when no cell took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!selecting) {
                    if (shouldStart(event)) {
                        beginSelection(event);
                    }
                    return true;
                }
                lastX = event.getX();
                lastY = event.getY();
                updateRange(lastX, lastY);
                updateAutoScroll(lastY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selecting) {
                    finishSelection();
                }
                return true;
            default:
                return true;
        }
    }

    private void updateRange(float x, float y) {
        int position = positionAt(x, y);
        // Gaps between cells give NO_POSITION and keep the last range. Only actual changes are
        // reported.
        if (position != RecyclerView.NO_POSITION && position != lastPosition) {
            lastPosition = position;
            listener.selectRange(startPosition, position);
        }
    }

    private void updateAutoScroll(float y) {
        int speed = 0;
        if (y < edgeSize) {
            // Speed grows toward the edge and is full past it. For example, at density 2 (edge 112
            // px, max 32 px), y = 28 gives -round(32 × 0.75) = -24.
            speed = -Math.round(maxScrollSpeed * (1 - Math.max(0, y) / edgeSize));
        } else if (y > getHeight() - edgeSize) {
            speed = Math.round(maxScrollSpeed * (1 - Math.max(0, getHeight() - y) / edgeSize));
        }
        boolean wasScrolling = autoScrollSpeed != 0;
        autoScrollSpeed = speed;
        // Only posted when scrolling starts. The running task reposts itself and reads the new
        // speed each frame.
        if (speed != 0 && !wasScrolling) {
            postOnAnimation(autoScroll);
        } else if (speed == 0) {
            removeCallbacks(autoScroll);
        }
    }

    private void finishSelection() {
        selecting = false;
        autoScrollSpeed = 0;
        removeCallbacks(autoScroll);
        lastPosition = RecyclerView.NO_POSITION;
        if (listener != null) {
            listener.onSelectionEnd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending scroll step so it does not run after detach.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
