package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: {@code spacing} pixels between neighbouring items and, when
 * {@code includeEdge} is set, {@code startEdge} pixels before the first item and {@code endEdge}
 * pixels after the last one. {@code vertical} selects the direction of the list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;
    private final boolean vertical;
    private final int startEdge;
    private final int endEdge;

    public SpacingItemDecoration(int spacing, boolean includeEdge, boolean vertical, int startEdge, int endEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.vertical = vertical;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first because the Rect may still hold offsets from an earlier item; an item with
        // no adapter position (e.g. one being removed) then gets no spacing at all.
        outRect.setEmpty();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        // Only the gap after an item is set, so each gap between neighbours is counted once. With
        // spacing 8, includeEdge, startEdge 16 and endEdge 16 over three items: item 0 gets 16
        // before and 8 after, item 1 gets 8 after, item 2 gets 16 after.
        int before = first ? (includeEdge ? startEdge : 0) : 0;
        int after = last ? (includeEdge ? endEdge : 0) : spacing;
        if (vertical) {
            outRect.top = before;
            outRect.bottom = after;
        } else if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.right = before;
            outRect.left = after;
        } else {
            outRect.left = before;
            outRect.right = after;
        }
    }
}
