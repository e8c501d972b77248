// Stand-in for the lb utility library (com.lb.library.view.InterceptTouchCoordinatorLayout), which no registry serves.
package com.lb.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A CoordinatorLayout that can keep touches from its children's behaviors. While
 * intercept-touch is on, no behavior may take over a gesture or start a nested scroll, so a
 * bottom sheet inside cannot be dragged; the children themselves still get their touches.
 */
public class InterceptTouchCoordinatorLayout extends CoordinatorLayout {

    private boolean interceptTouch;

    public InterceptTouchCoordinatorLayout(Context context) {
        super(context);
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Touches that no child took end here instead of reaching a behavior. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        if (interceptTouch) {
            return false;
        }
        return super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (interceptTouch) {
            return false;
        }
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
