package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.loadingview.LoadingView;

import data.CursorMapper;
import skin.ThemeRegistry;

/**
 * Pull-to-refresh container for the media grids. Pulling the attached list down while it is at its
 * top brings a spinner down with the finger; letting go far enough starts a refresh, which asks
 * the media loader to read the device's media again. The pages reload on the resulting data
 * events and end the refresh with {@code setRefreshing(false)}; if nothing answers, the spinner
 * goes away by itself after a few seconds. Pulling is off while the page is in edit mode.
 */
public class AutoRefreshLayout extends FrameLayout {

    /** Longest time a refresh spinner stays up without an answer, in milliseconds. */
    private static final long REFRESH_TIMEOUT = 5000;
    /**
     * The spinner moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private RecyclerView target;
    private FrameLayout indicator;
    private LoadingView spinner;
    private boolean editMode;
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;
    private final int touchSlop;
    private final int indicatorSize;
    private final int triggerDistance;
    private final int maxDistance;

    private final Runnable timeout = () -> setRefreshing(false);

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorSize = Math.round(40 * density);
        triggerDistance = Math.round(72 * density);
        // At density 2 these are an 80 px spinner, a 144 px trigger and a 240 px limit. With
        // DRAG_RATE the finger must travel 288 px to refresh.
        maxDistance = Math.round(120 * density);
    }

    /** The list whose top edge the pull starts from. */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.target = recyclerView;
    }

    /** Turns pulling off while the page is in edit mode, so a selection is not reloaded away. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode && dragging) {
            dragging = false;
            hideIndicator();
        }
    }

    /** Shows or hides the refresh spinner; pages call it with false once their data arrived. */
    public void setRefreshing(boolean refreshing) {
        // A repeated call with the same state does nothing, so a second true does not restart the
        // timeout.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        removeCallbacks(timeout);
        if (refreshing) {
            ensureIndicator();
            indicator.setVisibility(VISIBLE);
            spinner.setVisibility(VISIBLE);
            // Rests the spinner with its bottom edge at triggerDistance.
            indicator.animate().translationY(triggerDistance - indicatorSize).setDuration(150).start();
            postDelayed(timeout, REFRESH_TIMEOUT);
        } else {
            hideIndicator();
        }
    }

    private void ensureIndicator() {
        if (indicator != null) {
            return;
        }
        indicator = new FrameLayout(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xffffffff);
        indicator.setBackground(circle);
        indicator.setElevation(4 * getResources().getDisplayMetrics().density);
        spinner = new LoadingView(getContext());
        int padding = indicatorSize / 5;
        spinner.setPadding(padding, padding, padding, padding);
        spinner.setLoadingColor(ThemeRegistry.accentColor());
        indicator.addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(indicatorSize, indicatorSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        addView(indicator, params);
        // Starts just above the top edge, out of sight.
        indicator.setTranslationY(-indicatorSize);
        indicator.setVisibility(GONE);
    }

    private void hideIndicator() {
        if (indicator == null) {
            return;
        }
        indicator.animate().translationY(-indicatorSize).setDuration(150)
                .withEndAction(() -> {
                    // The state is checked again because a new pull or refresh may have started
                    // during the 150 ms hide animation.
                    if (!refreshing && !dragging) {
                        indicator.setVisibility(GONE);
                    }
                }).start();
    }

    private boolean canPull() {
        if (editMode || refreshing || !isEnabled()) {
            return false;
        }
        // Falls back to the first child when no list has been attached.
        View list = target != null ? target : (getChildCount() > 0 ? getChildAt(0) : null);
        return list != null && !list.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                float dx = Math.abs(event.getX() - downX);
                // Only a downward, mostly vertical move past the slop, with the list at its top,
                // starts a pull.
                if (!dragging && dy > touchSlop && dy > dx && canPull()) {
                    dragging = true;
                    // The pull is measured from here, so the spinner does not jump by the slop
                    // distance.
                    downY = event.getY();
                    ensureIndicator();
                    indicator.setVisibility(VISIBLE);
                    spinner.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
        // Once dragging, the rest of the gesture is taken from the list.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // The down event is claimed only when a pull could start; otherwise touches pass on.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && canPull();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float distance = Math.min(maxDistance, Math.max(0, (event.getY() - downY) * DRAG_RATE));
                indicator.setTranslationY(distance - indicatorSize);
                // The spinner turns 2 degrees per pixel pulled.
                indicator.setRotation(distance * 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                indicator.setRotation(0);
                float pulled = indicator.getTranslationY() + indicatorSize;
                // A cancelled gesture never refreshes, however far it was pulled.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= triggerDistance) {
                    setRefreshing(true);
                    CursorMapper mapper = CursorMapper.getInstance();
                    // With no mapper instance, nothing reloads and only the timeout takes the
                    // spinner away.
                    if (mapper != null) {
                        mapper.reload();
                    }
                } else {
                    hideIndicator();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(timeout);
        super.onDetachedFromWindow();
    }
}
