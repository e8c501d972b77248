package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title bar of the settings screens. It behaves like {@link CustomToolbarLayout} (back arrow,
 * title, action bar with the screen's options menu) and is declared separately so that settings
 * layouts can style it on their own.
 */
public class ToolbarLayout extends CustomToolbarLayout {

    public ToolbarLayout(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one used when the bar is inflated from a layout.
     */
    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
