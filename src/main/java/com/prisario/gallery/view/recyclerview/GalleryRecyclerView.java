/*
 * Extends the list with an empty-view switch, a drawn fast-scroll thumb and the drag gesture that
 * moves it. The data observer and setAdapter clear the cached row offsets and update the empty
 * view on every structural change. A scroll listener shows the thumb and the hideThumb runnable
 * hides it after a delay. draw() paints the thumb and, during a drag, the section bubble. The
 * touch methods start a drag on the thumb and turn finger positions into a target row through
 * findTarget, which reads the lazily built offsets.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import section.SectionSource;
import skin.ThemeRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's list view. On top of {@link RecyclerView} it
 * <ul>
 *   <li>switches an empty view on and itself off while its adapter holds no items
 *   ({@link #setEmptyView(View)});</li>
 *   <li>draws a fast-scroll thumb along its right edge that can be dragged to jump through long
 *   lists; in section mode a bubble next to the thumb shows the title of the section under it,
 *   taken from a {@link FastScrollSectionProvider} adapter;</li>
 *   <li>maps the thumb onto the real content height when the adapter reports row heights through
 *   {@link SectionSource} (which {@link StickyHeaderCallback} extends), so section headers do
 *   not make it jump.</li>
 * </ul>
 */
public class GalleryRecyclerView extends RecyclerView {

    /** How long the thumb stays visible after the last scroll, in milliseconds. */
    private static final long THUMB_HIDE_DELAY = 1500;

    /**
     * When null, updateEmptyState does nothing and the list's own visibility is left alone.
     */
    private View emptyView;
    private boolean scrollEnabled = true;
    private boolean sectionMode = true;
    /**
     * Set by startThumbDrag and cleared on ACTION_UP or ACTION_CANCEL; while true, every touch
     * event is routed to the drag branch of onTouchEvent.
     */
    private boolean thumbPressed;
    private boolean thumbVisible;
    /**
     * Distance from the finger to the thumb top at the start of a drag, so the thumb keeps its
     * grab point instead of jumping its top to the finger.
     */
    private float thumbTouchOffset;
    /**
     * Section start last reported to onSectionChanged; reset at each drag start so the first move
     * always reports.
     */
    private int lastSectionPosition = NO_POSITION;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final RectF bubbleRect = new RectF();
    /**
     * Pixel sizes converted from dp in the constructor.
     */
    private final int thumbWidth;
    private final int thumbHeight;
    private final int touchWidth;
    private final int bubblePadding;

    /** Cumulative content offsets per row start, rebuilt lazily after the data changes. */
    private final List<int[]> rowOffsets = new ArrayList<>();
    /**
     * -1 means the offsets are stale and must be rebuilt; 0 after a build means there is no height
     * information.
     */
    private int contentHeight = -1;

    /**
     * A pressed thumb is never hidden here; the end of the drag posts this runnable again.
     */
    private final Runnable hideThumb = () -> {
        if (!thumbPressed) {
            thumbVisible = false;
            invalidate();
        }
    };

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onDataChanged();
        }
    };

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0 the thumb is 8 by 96 pixels and the touch strip 56 pixels wide.
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = Math.round(4 * density);
        thumbHeight = Math.round(48 * density);
        touchWidth = Math.round(28 * density);
        bubblePadding = Math.round(10 * density);
        // Scaled density makes the bubble text follow the user's font size setting.
        bubbleTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        bubbleTextPaint.setColor(0xffffffff);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        // Colours are read again in onAttachedToWindow, so a theme changed while detached is
        // picked up on reattach.
        applyThemeColors();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only vertical scrolling shows the thumb, and only when the content is more than
                // twice the visible height: 3000 against 1000 shows it, 1800 against 1000 does
                // not.
                if (dy != 0 && scrollEnabled && canScrollFar()) {
                    thumbVisible = true;
                    // Removing before posting restarts the timer, so the thumb hides 1500 ms after
                    // the last scroll rather than the first.
                    removeCallbacks(hideThumb);
                    postDelayed(hideThumb, THUMB_HIDE_DELAY);
                }
            }
        });
    }

    /**
     * Shows {@code view} instead of this list whenever the adapter has no items, and keeps the two
     * in step as the data changes. The current state is applied at once.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyState();
    }

    /** Turns the fast-scroll thumb on or off; the list itself always scrolls. */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
        if (!enabled) {
            thumbVisible = false;
            thumbPressed = false;
            invalidate();
        }
    }

    /**
     * In section mode the fast scroller shows the title of the section under the thumb; outside it
     * only the thumb is drawn.
     */
    public void setSectionMode(boolean sectionMode) {
        this.sectionMode = sectionMode;
        invalidate();
    }

    /** True while the user holds the fast-scroll thumb. */
    public boolean isThumbPress() {
        return thumbPressed;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Without unregistering, changes in the old adapter would still reset this list's
            // offsets and empty state.
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Runs even for a null adapter, so the cache is cleared and the empty view is shown.
        onDataChanged();
    }

    private void onDataChanged() {
        contentHeight = -1;
        rowOffsets.clear();
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // No adapter counts as empty.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private void applyThemeColors() {
        int accent = ThemeRegistry.accentColor();
        thumbPaint.setColor(accent);
        bubblePaint.setColor(accent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyThemeColors();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending hide would otherwise still be queued after the view leaves the window.
        removeCallbacks(hideThumb);
        super.onDetachedFromWindow();
    }

    private boolean canScrollFar() {
        return computeVerticalScrollRange() > computeVerticalScrollExtent() * 2;
    }

    // ---- fast scroll ----------------------------------------------------------------------

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Painted after super.draw, so the thumb lies over the children.
        if (!scrollEnabled || !(thumbVisible || thumbPressed)) {
            return;
        }
        updateThumbRect();
        float radius = thumbWidth / 2f;
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
        if (thumbPressed && sectionMode && getAdapter() instanceof FastScrollSectionProvider) {
            // The bubble names the section of the first visible row, not of the row under the
            // finger.
            int position = firstVisiblePosition();
            if (position != NO_POSITION) {
                String title = ((FastScrollSectionProvider) getAdapter()).getSectionTitle(position);
                if (title != null && !title.isEmpty()) {
                    drawBubble(canvas, title);
                }
            }
        }
    }

    private void drawBubble(Canvas canvas, String title) {
        float textWidth = bubbleTextPaint.measureText(title);
        float height = bubbleTextPaint.getTextSize() + bubblePadding * 2;
        // The bubble sits left of the thumb with one padding of gap and is as wide as the text
        // plus two paddings.
        float right = thumbRect.left - bubblePadding;
        float left = right - textWidth - bubblePadding * 2;
        // Clamped at 0 so the bubble stays visible when the thumb is at the top.
        float top = Math.max(0, thumbRect.centerY() - height / 2);
        bubbleRect.set(left, top, right, top + height);
        canvas.drawRoundRect(bubbleRect, height / 2, height / 2, bubblePaint);
        Paint.FontMetrics metrics = bubbleTextPaint.getFontMetrics();
        // Ascent is negative, so this centres the glyphs vertically in the bubble.
        float baseline = bubbleRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(title, bubbleRect.centerX(), baseline, bubbleTextPaint);
    }

    private void updateThumbRect() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // With a range of 2000 and an offset of 500 the fraction is 0.25; on a 1000-pixel list
        // with no padding and a 96-pixel thumb the track is 904, so the thumb top is 226.
        float fraction = range <= 0 ? 0 : (float) computeVerticalScrollOffset() / range;
        fraction = Math.max(0, Math.min(1, fraction));
        int track = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        float top = getPaddingTop() + fraction * Math.max(0, track);
        // The thumb is inset from the right edge by its own width.
        float right = getWidth() - thumbWidth;
        thumbRect.set(right - thumbWidth, top, right, top + thumbHeight);
    }

    private boolean isOnThumb(MotionEvent event) {
        if (!scrollEnabled || !thumbVisible) {
            return false;
        }
        updateThumbRect();
        // The hit area is the rightmost touchWidth strip, from half a thumb above the thumb to
        // half a thumb below it.
        return event.getX() >= getWidth() - touchWidth
                && event.getY() >= thumbRect.top - thumbHeight / 2f
                && event.getY() <= thumbRect.bottom + thumbHeight / 2f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking the gesture at ACTION_DOWN keeps children from seeing it; afterwards thumbPressed
        // keeps intercepting.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnThumb(event)) {
            startThumbDrag(event);
            return true;
        }
        return thumbPressed || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!thumbPressed) {
            // Reached when no child claimed the down event, so interception never ran.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnThumb(event)) {
                startThumbDrag(event);
                return true;
            }
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Subtracting the grab offset turns the finger position into the wanted thumb top.
                scrollToThumb(event.getY() - thumbTouchOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                thumbPressed = false;
                // Lets the parent intercept touches again.
                getParent().requestDisallowInterceptTouchEvent(false);
                removeCallbacks(hideThumb);
                postDelayed(hideThumb, THUMB_HIDE_DELAY);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void startThumbDrag(MotionEvent event) {
        thumbPressed = true;
        lastSectionPosition = NO_POSITION;
        // thumbRect is current because isOnThumb just recomputed it.
        thumbTouchOffset = event.getY() - thumbRect.top;
        // Stops any fling so it cannot fight the drag.
        stopScroll();
        getParent().requestDisallowInterceptTouchEvent(true);
        removeCallbacks(hideThumb);
        invalidate();
    }

    private void scrollToThumb(float thumbTop) {
        int track = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
        if (track <= 0) {
            return;
        }
        // The thumb top mapped onto the track, clamped so dragging past either end pins to 0 or 1.
        float fraction = Math.max(0, Math.min(1, (thumbTop - getPaddingTop()) / track));
        Adapter adapter = getAdapter();
        LayoutManager manager = getLayoutManager();
        if (adapter == null || adapter.getItemCount() == 0 || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int[] target = findTarget(fraction, adapter);
        ((LinearLayoutManager) manager).scrollToPositionWithOffset(target[0], -target[1]);
        if (adapter instanceof FastScrollSectionProvider) {
            FastScrollSectionProvider provider = (FastScrollSectionProvider) adapter;
            // The callback fires once per section crossed and receives the scrolled-to position,
            // not the header position.
            int section = sectionStart(provider, target[0]);
            if (section != lastSectionPosition) {
                lastSectionPosition = section;
                provider.onSectionChanged(target[0]);
            }
        }
        invalidate();
    }

    private static int sectionStart(FastScrollSectionProvider provider, int position) {
        // Walks backwards to the nearest header; returns 0 when none exists at or before the
        // position.
        for (int p = position; p >= 0; p--) {
            if (provider.isHeader(p)) {
                return p;
            }
        }
        return 0;
    }

    /**
     * Returns {position, offset into that row} for a thumb fraction. Without height information
     * the positions are spread evenly over the track.
     */
    private int[] findTarget(float fraction, Adapter adapter) {
        ensureRowOffsets(adapter);
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        // Heights are used only when the content is taller than the view; otherwise positions are
        // spread evenly.
        if (contentHeight > visible && !rowOffsets.isEmpty()) {
            int wanted = Math.round(fraction * (contentHeight - visible));
            int low = 0;
            int high = rowOffsets.size() - 1;
            while (low < high) {
                // Rounding the midpoint up makes low = mid always progress; the search ends on the
                // last row starting at or before wanted.
                int mid = (low + high + 1) >>> 1;
                if (rowOffsets.get(mid)[1] <= wanted) {
                    low = mid;
                } else {
                    high = mid - 1;
                }
            }
            int[] row = rowOffsets.get(low);
            // With rows starting at 0, 200 and 500 and wanted 350, the second row is chosen with
            // an offset of 150.
            return new int[]{row[0], wanted - row[1]};
        }
        // With 101 items and a fraction of 0.5 this gives position 50.
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        return new int[]{position, 0};
    }

    /**
     * Builds the offset of every row start from the heights the adapter reports per view type.
     * Grid rows are found with the layout manager's span lookup.
     */
    private void ensureRowOffsets(Adapter adapter) {
        // The cache stays valid until onDataChanged sets contentHeight back to -1.
        if (contentHeight >= 0) {
            return;
        }
        rowOffsets.clear();
        contentHeight = 0;
        // Here contentHeight stays 0, which findTarget treats as no height information.
        if (!(adapter instanceof SectionSource) || getWidth() == 0) {
            return;
        }
        SectionSource sectionSource = (SectionSource) adapter;
        LayoutManager manager = getLayoutManager();
        GridLayoutManager grid = manager instanceof GridLayoutManager ? (GridLayoutManager) manager : null;
        SparseIntArray heights = new SparseIntArray();
        int count = adapter.getItemCount();
        int lastGroup = -1;
        for (int position = 0; position < count; position++) {
            // Items in one grid row share a span group, so only the first item of each row adds a
            // height; a linear list makes each position its own row.
            int group = grid == null ? position
                    : grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount());
            if (group == lastGroup) {
                continue;
            }
            lastGroup = group;
            int type = adapter.getItemViewType(position);
            // Heights are cached per view type, so getItemHeight is asked once per type per
            // rebuild.
            int height = heights.get(type, -1);
            if (height < 0) {
                height = sectionSource.getItemHeight(this, type);
                heights.put(type, height);
            }
            rowOffsets.add(new int[]{position, contentHeight});
            contentHeight += height;
        }
    }

    /** The adapter position of the first child on screen, or {@link #NO_POSITION}. */
    private int firstVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        // Other layout managers fall back to the first child, which may be partly off screen.
        return getChildCount() > 0 ? getChildAdapterPosition(getChildAt(0)) : NO_POSITION;
    }
}
