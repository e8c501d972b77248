package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid. Each cell gives up part of the gap on its left and right
 * so that all columns keep the same width, and every row gets the gap below it; rows that span the
 * whole grid (section headers) get no side gap. With the two-argument constructor the decoration
 * spaces a plain linear list instead: the gap goes after each item along the list's orientation.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;
    private final boolean linear;

    /** Grid spacing of {@code space} pixels between cells and rows. */
    public GridSpaceDecoration(int space) {
        this.space = space;
        this.orientation = RecyclerView.VERTICAL;
        this.linear = false;
    }

    /**
     * Linear spacing of {@code space} pixels after each item of a list laid out in
     * {@code orientation} ({@link RecyclerView#HORIZONTAL} or {@link RecyclerView#VERTICAL}).
     */
    public GridSpaceDecoration(int orientation, int space) {
        this.space = space;
        this.orientation = orientation;
        this.linear = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position, such as one being removed, gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (linear || !(manager instanceof GridLayoutManager)) {
            int itemCount = state.getItemCount();
            // The last item gets no trailing gap.
            boolean last = position == itemCount - 1;
            int direction = linear ? orientation
                    : (manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).getOrientation() : RecyclerView.VERTICAL);
            if (direction == RecyclerView.HORIZONTAL) {
                outRect.set(0, 0, last ? 0 : space, 0);
            } else {
                outRect.set(0, 0, 0, last ? 0 : space);
            }
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        int spanCount = grid.getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = params.getSpanIndex();
        int spanSize = params.getSpanSize();
        // A row that spans the whole grid gets no gap at all, not even below it.
        if (spanSize >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // The gap is shared so that every column ends up equally wide: with 4 columns and a gap
        // of 8 the offsets are (0,6), (2,4), (4,2), (6,0).
        int left = space * spanIndex / spanCount;
        // The right gap of one cell plus the left gap of the next always add up to space, since
        // both use space × (spanIndex + spanSize) / spanCount.
        int right = space - space * (spanIndex + spanSize) / spanCount;
        // Every grid row, the last one included, gets the gap below it.
        outRect.set(left, 0, right, space);
    }
}
