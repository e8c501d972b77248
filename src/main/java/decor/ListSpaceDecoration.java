package decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a vertical list: a gap of {@code space} pixels between consecutive rows and an inset
 * of {@code edge} pixels on the left and right of every row.
 */
public class ListSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public ListSpaceDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item gets no bottom gap, so none is left below the list.
        boolean last = position == state.getItemCount() - 1;
        outRect.set(edge, 0, edge, last ? 0 : space);
    }
}
