package app.gallery.actions;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import theme.ThemeEvent;

/**
 * Paints a toolbar's icons and title in the theme's text colour.
 */
public final class ViewTinter {

    private ViewTinter() {
    }

    /**
     * Tints the navigation and overflow icons (white icon pixels take the colour) and the title.
     */
    public static void applyTint(Toolbar toolbar, ThemeEvent theme) {
        if (toolbar == null || theme == null) {
            return;
        }
        int color = theme.getTextColor();
        toolbar.setTitleTextColor(color);
        Drawable navigation = toolbar.getNavigationIcon();
        if (navigation != null) {
            // mutate() gives this icon its own drawable state, so the filter does not also tint
            // other views that load the same icon.
            navigation = navigation.mutate();
            // The colour multiplies each channel, so white pixels take the colour and black pixels
            // stay black.
            navigation.setColorFilter(new LightingColorFilter(color, 1));
            toolbar.setNavigationIcon(navigation);
        }
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow = overflow.mutate();
            overflow.setColorFilter(new LightingColorFilter(color, 1));
            toolbar.setOverflowIcon(overflow);
        }
    }
}
