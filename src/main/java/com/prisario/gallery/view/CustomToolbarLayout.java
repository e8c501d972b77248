package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import skin.ThemeRegistry;

/**
 * The title bar of the app's secondary screens: a toolbar with a back arrow that finishes the
 * screen and a title, coloured for the current light or dark theme. When the layout does not
 * already hold a {@link Toolbar}, one is created. {@link #setup} also makes the toolbar the
 * screen's action bar, so the screen's options menu appears in it. Screens can put their own view
 * into the toolbar with {@link #addCustomView}.
 */
public class CustomToolbarLayout extends LinearLayout {

    private Toolbar toolbar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so a Toolbar declared in the layout is found
        // before one would be created.
        ensureToolbar();
    }

    /**
     * Reuses the first Toolbar child or creates one. Later calls return the same instance.
     */
    private Toolbar ensureToolbar() {
        if (toolbar != null) {
            return toolbar;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Toolbar) {
                toolbar = (Toolbar) child;
                return toolbar;
            }
        }
        toolbar = new Toolbar(getContext());
        TypedValue value = new TypedValue();
        int height;
        // Height follows the theme's action bar size. 56 dp is used when the theme does not
        // resolve it, e.g. 168 px at density 3.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        } else {
            height = Math.round(56 * getResources().getDisplayMetrics().density);
        }
        // Appended as the last child, so in this vertical layout it sits below any inflated
        // children.
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return toolbar;
    }

    /** Sets the bar up for {@code activity} with the title string resource {@code titleRes}. */
    public void setup(Activity activity, int titleRes) {
        setup(activity, activity.getString(titleRes));
    }

    /**
     * Sets the bar up for {@code activity}: it becomes the action bar where possible, the back
     * arrow finishes the activity through its back handling, and {@code title} is shown.
     */
    public void setup(Activity activity, String title) {
        Toolbar bar = ensureToolbar();
        // Only an AppCompat activity can take the toolbar as its action bar. For any other
        // activity it stays a standalone toolbar.
        if (activity instanceof AppCompatActivity) {
            try {
                ((AppCompatActivity) activity).setSupportActionBar(bar);
                if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                    ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(true);
                }
            } catch (IllegalStateException ignored) {
                // The window already has an action bar of its own; the toolbar then works alone.
            }
        }
        int color = textColor();
        Drawable arrow = AppCompatResources.getDrawable(getContext(), androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (arrow != null) {
            // mutate() keeps the tint on this copy instead of on the shared back-arrow drawable.
            arrow = DrawableCompat.wrap(arrow.mutate());
            DrawableCompat.setTintList(arrow, ColorStateList.valueOf(color));
            bar.setNavigationIcon(arrow);
        }
        // Goes through onBackPressed, so the activity's own back handling runs.
        bar.setNavigationOnClickListener(v -> activity.onBackPressed());
        bar.setTitleTextColor(color);
        setTitleText(title);
    }

    /** Replaces the title shown in the bar. */
    public void setTitleText(String title) {
        Toolbar bar = ensureToolbar();
        bar.setTitle(title);
        Context context = getContext();
        // When the toolbar serves as the action bar, the title is set there as well.
        if (context instanceof AppCompatActivity && ((AppCompatActivity) context).getSupportActionBar() != null) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(title);
        }
    }

    /** Adds a screen's own view (a search field, a custom title row) into the toolbar. */
    public void addCustomView(View view, ViewGroup.LayoutParams params) {
        Toolbar bar = ensureToolbar();
        // A view that still has a parent cannot be added, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bar.addView(view, params);
    }

    private static int textColor() {
        // White on dark themes. On light themes it is black at alpha 0xde, about 87%.
        return ThemeRegistry.isDarkTheme() ? 0xffffffff : 0xde000000;
    }
}
