package util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /** Sets the view's background, keeping its padding as it was (a null view is ignored). */
    public static void setBackground(View view, Drawable background) {
        if (view == null) {
            return;
        }
        // View.setBackground can replace the padding with the drawable's own padding, so it is
        // read first and restored afterwards.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(background);
        view.setPadding(left, top, right, bottom);
    }
}
