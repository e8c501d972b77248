package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds {@code space} pixels above the first row of a list or grid, so that the content starts a
 * little below the top edge and can scroll up underneath it.
 */
public class LeadingSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public LeadingSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first, so items below the first row get no offset.
        outRect.setEmpty();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean firstRow;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // Every item of the first span group gets the space, so a first row with several cells
            // stays level.
            firstRow = grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        } else {
            firstRow = position == 0;
        }
        if (firstRow) {
            outRect.top = space;
        }
    }
}
