package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the main tabs and of the picker screens. Swiping between pages can be switched off,
 * for example while a page is in selection mode, so that sideways drags reach the page's grid;
 * pages can still be changed from code and from the tab bar.
 */
public class MyViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Allows or blocks changing pages by swiping. */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false passes drags on to the page's views. The same is done in onTouchEvent,
        // so the pager itself never scrolls.
        if (!swipeEnabled) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Multi-touch on nested views can hand the pager a stale pointer index.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
