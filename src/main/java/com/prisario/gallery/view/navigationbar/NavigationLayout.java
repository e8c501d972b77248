package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import skin.ThemeRegistry;

/**
 * Tab bar of the main screen. Its children are the tabs, declared in the layout in page order,
 * each usually an icon and a title. Tabs that are GONE (such as the hidden privacy tab) have no
 * page. Tapping a tab opens its page; the tab of the current page is marked selected and coloured
 * with the theme's accent. The display mode decides what each tab shows.
 */
public class NavigationLayout extends LinearLayout {

    /** Tabs show only their icon. */
    public static final int MODE_ICON = 1;
    /** Tabs show their icon and their title. */
    public static final int MODE_ICON_TEXT = 2;
    /** Tabs show only their title. */
    public static final int MODE_TEXT = 3;

    private ViewPager viewPager;
    private int mode = MODE_ICON_TEXT;

    /**
     * This is kept as one instance so that exactly this listener can be removed again when the
     * pager changes.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public NavigationLayout(Context context) {
        super(context);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets what the tabs show: {@link #MODE_ICON}, {@link #MODE_ICON_TEXT} or {@link #MODE_TEXT}. */
    public void setMode(int mode) {
        this.mode = mode;
        // Only the parts inside each tab are switched, so a tab never disappears itself.
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) tab;
                for (int j = 0; j < group.getChildCount(); j++) {
                    applyMode(group.getChildAt(j));
                }
            }
        }
    }

    /** Binds the tabs to the pages of {@code pager}. */
    public void setViewPager(ViewPager pager) {
        // The old pager is unbound first so it no longer drives the selection of these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        // Pages are counted over tabs that are not GONE, the same way updateSelection counts them.
        // With tabs A, B (GONE) and C, C opens page 1.
        int page = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.getVisibility() == GONE) {
                // A GONE tab loses any click listener from an earlier binding, so it cannot open a
                // page.
                tab.setOnClickListener(null);
                continue;
            }
            final int index = page++;
            tab.setOnClickListener(v -> {
                // The field is read at click time, so clicks do nothing after setViewPager(null).
                // The index is fixed at binding time, so showing or hiding a tab later needs
                // another setViewPager call.
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
            });
        }
        // onPageSelected fires only on a change, so the current page is marked here once.
        updateSelection(pager.getCurrentItem());
    }

    private void updateSelection(int position) {
        int accent = ThemeRegistry.accentColor();
        // The accent and the normal colour are read on every change of selection, so a new theme
        // shows up on the next page change.
        int normal = ThemeRegistry.isDarkTheme() ? 0x99ffffff : 0x8a000000;
        int page = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.getVisibility() == GONE) {
                continue;
            }
            boolean selected = page++ == position;
            tab.setSelected(selected);
            tint(tab, selected ? accent : normal);
        }
    }

    /**
     * This recurses through nested groups so every title and icon inside a tab gets the colour.
     */
    private static void tint(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), color);
            }
        }
    }

    private void applyMode(View view) {
        if (view instanceof TextView) {
            // Titles are hidden only in MODE_ICON and icons only in MODE_TEXT, so MODE_ICON_TEXT
            // and any unknown value show both.
            view.setVisibility(mode == MODE_ICON ? GONE : VISIBLE);
        } else if (view instanceof ImageView) {
            view.setVisibility(mode == MODE_TEXT ? GONE : VISIBLE);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyMode(group.getChildAt(i));
            }
        }
    }
}
