package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal list: a gap of {@code space} pixels between neighbouring items and a
 * margin of {@code edge} pixels before the first and after the last item (mirrored for
 * right-to-left layouts).
 */
public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public HorizontalSpaceDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        int start = position == 0 ? edge : 0;
        int end = position == state.getItemCount() - 1 ? edge : space;
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, 0, start, 0);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }
}
