package com.prisario.gallery.view.viewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.PreviewPagerAdapter;

/**
 * Full-size preview that a picker screen lays over its grids: the pictures of a list, one per page,
 * starting at the chosen one. It covers the screen's content below its title bar, so the bar's
 * buttons (such as "add this picture") stay usable, and it is closed again with {@link #hide()}.
 */
public class PreviewPanel {

    /**
     * Owned by the panel; it is refilled on each show, never replaced.
     */
    private final Activity activity;
    private final List<ImageEntity> items = new ArrayList<>();
    private FrameLayout panel;
    private ViewPager2 pager;
    private PreviewPagerAdapter adapter;

    public PreviewPanel(Activity activity) {
        this.activity = activity;
    }

    /** Opens the panel on {@code list}, showing the entry at {@code index} first. */
    public void show(List list, int index) {
        // Refilled in place rather than replaced, since this same object is the one the adapter
        // was built with.
        items.clear();
        if (list != null) {
            // The list is raw. Anything that is not an ImageEntity, including a null entry, is
            // skipped.
            for (Object item : list) {
                if (item instanceof ImageEntity) {
                    items.add((ImageEntity) item);
                }
            }
        }
        // Nothing to show: the panel is neither built nor opened for an empty or null list.
        if (items.isEmpty()) {
            return;
        }
        ensurePanel();
        adapter.notifyDataSetChanged();
        // The index is clamped into range, so asking for index 7 with 3 pictures opens the third.
        // False jumps there without a scroll animation.
        pager.setCurrentItem(Math.max(0, Math.min(index, items.size() - 1)), false);
        // Recomputed on each show so the panel starts just below the title bar and leaves its
        // buttons uncovered.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
        params.topMargin = toolbarBottom();
        panel.setLayoutParams(params);
        panel.setVisibility(View.VISIBLE);
        // Raises the panel above the other children of the content frame.
        panel.bringToFront();
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /** The picture on the page now shown, or null while the panel is closed. */
    public ImageEntity getCurrentEntity() {
        if (!isShowing() || items.isEmpty()) {
            return null;
        }
        // Clamped again in case the list has changed since the page was set.
        int position = pager.getCurrentItem();
        return items.get(Math.max(0, Math.min(position, items.size() - 1)));
    }

    /**
     * Built once, on the first non-empty show, and added to the activity's content frame. Later
     * shows reuse it, and hide only makes it gone.
     */
    private void ensurePanel() {
        if (panel != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        panel = new FrameLayout(activity);
        panel.setBackgroundColor(0xff000000);
        // Clickable, so touches on the panel do not reach the grids underneath.
        panel.setClickable(true);
        pager = new ViewPager2(activity);
        adapter = new PreviewPagerAdapter(activity, items);
        pager.setAdapter(adapter);
        panel.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays gone until show has set its top margin.
        panel.setVisibility(View.GONE);
    }

    /** The bottom of the screen's title bar within the content frame, or 0 when it has none. */
    private int toolbarBottom() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View toolbar = findToolbar(content);
        if (toolbar == null) {
            return 0;
        }
        int[] contentLocation = new int[2];
        int[] toolbarLocation = new int[2];
        content.getLocationInWindow(contentLocation);
        toolbar.getLocationInWindow(toolbarLocation);
        // Both points are in window coordinates, so the difference is the bar's bottom inside the
        // content frame. With content at 80 and a bar at 80 that is 56 high, this gives 56.
        // Clamped at 0.
        return Math.max(0, toolbarLocation[1] + toolbar.getHeight() - contentLocation[1]);
    }

    private View findToolbar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Skips the panel's own subtree. The search is depth-first, and the first
            // CustomToolbarLayout in child order wins.
            if (child == panel) {
                continue;
            }
            if (child instanceof CustomToolbarLayout) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findToolbar((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
