package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the section being scrolled through pinned at the top of a sectioned grid.
 * The pinned header is the adapter's own header row, created and bound through the adapter and
 * drawn over the list; the next header pushes it up as it arrives. Header positions and section
 * membership come from the {@link FastScrollSectionProvider}, header heights from the
 * {@link StickyHeaderCallback}.
 * <p>
 * When the page has a collapsing top area (a top bar plus a header that a behavior slides away),
 * the first row is pushed down by the height of that area so the grid starts below it, and the
 * pinned header sits just under whatever part of the area is still on screen.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final View topBar;
    private final View header;
    private final StickyHeaderCallback callback;
    private final FastScrollSectionProvider provider;
    /**
     * One detached holder per view type, kept across draws and never added to the list; it exists
     * only to be drawn over the rows.
     */
    private final SparseArray<RecyclerView.ViewHolder> headerHolders = new SparseArray<>();
    /**
     * The adapter position the cached holder was last bound to. Any change to the data resets it,
     * so the next draw binds again even for the same position, because that position may now hold
     * other content.
     */
    private int boundPosition = RecyclerView.NO_POSITION;
    private RecyclerView.Adapter observedAdapter;
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            boundPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            boundPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            boundPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            boundPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            boundPosition = RecyclerView.NO_POSITION;
        }
    };
    /**
     * Only ever grows; see topAreaHeight(RecyclerView).
     */
    private int topAreaHeight;
    /**
     * Reused on every draw so that no array is allocated per frame.
     */
    private final int[] location = new int[2];
    private final Rect childBounds = new Rect();

    public HeaderItemDecoration(Context context, StickyHeaderCallback callback, FastScrollSectionProvider provider) {
        this(context, null, null, callback, provider);
    }

    public HeaderItemDecoration(Context context, View topBar, View header, StickyHeaderCallback callback,
                                FastScrollSectionProvider provider) {
        this.context = context;
        this.topBar = topBar;
        this.header = header;
        this.callback = callback;
        this.provider = provider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rows outside the first row get no offset, and neither does any row when there is no top
        // area.
        outRect.setEmpty();
        if (topBar == null && header == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean firstRow;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // Every cell of the first grid row is pushed down, not just position 0. For example,
            // with 4 spans of size 1, positions 0 to 3 share span group 0.
            firstRow = grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        } else {
            firstRow = position == 0;
        }
        if (firstRow) {
            outRect.top = topAreaHeight(parent);
        }
    }

    /**
     * How far the expanded top area reaches into the list. The largest value seen is kept, so a
     * row laid out again while the area is collapsed does not jump. Before the views are laid out
     * their places are unknown and nothing is added.
     */
    private int topAreaHeight(RecyclerView parent) {
        boolean laidOut = parent.isLaidOut() && (topBar == null || topBar.isLaidOut()) && (header == null || header.isLaidOut());
        if (laidOut) {
            topAreaHeight = Math.max(topAreaHeight, pinnedTop(parent));
        }
        return topAreaHeight;
    }

    /** Where the pinned header starts, in the list's coordinates. */
    private int pinnedTop(RecyclerView parent) {
        if (topBar == null && header == null) {
            return 0;
        }
        // Both the list and the views are measured on screen, so the difference is in the list's
        // coordinates. For example, a list top at 200 and a header bottom at 360 give 160.
        parent.getLocationOnScreen(location);
        int listTop = location[1];
        int bottom = listTop;
        for (View view : new View[]{topBar, header}) {
            // A view holding the list (the content frame a header behavior moves) moves the list
            // with it and never covers it.
            if (view != null && view.getVisibility() == View.VISIBLE && view.getHeight() > 0 && !contains(view, parent)) {
                view.getLocationOnScreen(location);
                bottom = Math.max(bottom, location[1] + view.getHeight());
            }
        }
        // Views scrolled entirely above the list give a negative value, which is clamped to 0.
        return Math.max(0, bottom - listTop);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || provider == null || parent.getChildCount() == 0) {
            return;
        }
        int top = pinnedTop(parent);
        // The first row reaching below the pinned top, which is the row partly hidden under the
        // top area.
        View firstChild = findChildAtY(parent, top);
        if (firstChild == null) {
            return;
        }
        int firstPosition = parent.getChildAdapterPosition(firstChild);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = findHeaderAtOrAbove(firstPosition);
        if (headerPosition == RecyclerView.NO_POSITION
                || (callback != null && callback.getSectionRowCount(headerPosition) < 0)) {
            return;
        }
        if (headerPosition == firstPosition) {
            parent.getDecoratedBoundsWithMargins(firstChild, childBounds);
            // The section's own header row starts at or below the pinned top.
            if (childBounds.top >= top) {
                // The real header row is fully visible; nothing needs pinning.
                return;
            }
        }
        View headerView = bindHeader(parent, adapter, headerPosition);
        if (headerView == null) {
            return;
        }
        int headerHeight = headerView.getHeight();
        // The next header pushes the pinned one up as it reaches it.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Only the first later header among the attached children is checked; the loop stops
            // there whether or not it overlaps.
            if (position > headerPosition && provider.isHeader(position)) {
                int childTop = child.getTop();
                if (childTop > top && childTop < top + headerHeight) {
                    // The offset is negative. For example, with top 100 and header height 48, a
                    // next header at 130 gives 130 - 148 = -18, so the pinned header is drawn 18
                    // px higher.
                    offset = childTop - (top + headerHeight);
                }
                break;
            }
        }
        int save = canvas.save();
        // A header pushed up is cut off at the pinned top and never drawn over the top area.
        canvas.clipRect(0, top, parent.getWidth(), parent.getHeight());
        // The header was measured without the list's horizontal padding, so it is shifted by the
        // left padding to line up with the rows.
        canvas.translate(parent.getPaddingLeft(), top + offset);
        headerView.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** Whether {@code view} is {@code list} or one of its ancestors. */
    private static boolean contains(View view, View list) {
        for (Object v = list; v instanceof View; v = ((View) v).getParent()) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    private static View findChildAtY(RecyclerView parent, int y) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > y) {
                return child;
            }
        }
        return null;
    }

    private int findHeaderAtOrAbove(int position) {
        for (int p = position; p >= 0; p--) {
            if (provider.isHeader(p)) {
                return p;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Creates (once per view type) and binds a detached header holder for the position, measured to
     * the list's width and the height the callback reports for its view type.
     */
    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        // The observer follows the adapter currently set. Swapping adapters moves the observer and
        // forces a rebind.
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter.registerAdapterDataObserver(dataObserver);
            observedAdapter = adapter;
            boundPosition = RecyclerView.NO_POSITION;
        }
        int viewType = adapter.getItemViewType(position);
        RecyclerView.ViewHolder holder = headerHolders.get(viewType);
        if (holder == null) {
            holder = adapter.createViewHolder(parent, viewType);
            headerHolders.put(viewType, holder);
            // A new holder holds no data yet and must be bound even if boundPosition matches.
            boundPosition = RecyclerView.NO_POSITION;
        }
        if (boundPosition != position) {
            adapter.bindViewHolder(holder, position);
            boundPosition = position;
        }
        View view = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Without a callback the height is 0, which falls through to the row's own height below.
        int height = callback != null ? callback.getItemHeight(parent, viewType) : 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec;
        if (height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Without a reported height the row's own height is used, or 40dp as a last resort.
            int wanted = params != null && params.height > 0 ? params.height
                    : Math.round(40 * context.getResources().getDisplayMetrics().density);
            heightSpec = View.MeasureSpec.makeMeasureSpec(wanted, View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
        // Laid out at the origin because it is drawn by translating the canvas. The holder is
        // never attached, so it is measured and laid out on every draw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
