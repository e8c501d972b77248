package decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves room under the last row of a list so that it can be scrolled clear of the bar that floats
 * over the bottom of the screen (selection actions, trash actions). The album list adds the same
 * instance a second time while an album is dragged, which doubles the room and lets the album be
 * dragged past the last row.
 */
public class DecorationItem extends RecyclerView.ItemDecoration {

    /** Height of the floating bottom bar in dp. */
    private static final int BOTTOM_BAR_DP = 64;

    public DecorationItem() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The rect is cleared first, so items outside the last row get no offset.
        outRect.setEmpty();
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || count == 0) {
            return;
        }
        if (isInLastRow(parent, position, count)) {
            // Uses the system density, so 64 dp is 192 px at density 3.
            outRect.bottom = Math.round(BOTTOM_BAR_DP * Resources.getSystem().getDisplayMetrics().density);
        }
    }

    private static boolean isInLastRow(RecyclerView parent, int position, int count) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            // In a grid every item of the last span group gets room. With 3 spans and 8 items,
            // items 6 and 7 share the last row and both get it.
            return lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(count - 1, spanCount);
        }
        return position == count - 1;
    }
}
