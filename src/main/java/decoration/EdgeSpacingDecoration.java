package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Surrounds every item of a list or grid with half of a {@code space}-pixel gap on each side, so
 * that neighbouring items are a full gap apart and the outer items keep half a gap from the
 * edges.
 */
public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public EdgeSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        // Odd gaps split unevenly: space 5 gives 2 on the left and top and 3 on the right and
        // bottom, so neighbours are still 5 apart.
        outRect.set(half, half, space - half, space - half);
    }
}
