/*
 * Slides a header view up out of sight as the content below it scrolls up, and back down as
 * leftover touch scroll pulls downward, keeping the content headerSpacing below the header's
 * bottom edge. Upward pre-scrolls move the header first and pass only what it cannot absorb to the
 * child, while downward movement comes only through onNestedScroll. When scrolling stops, a
 * runnable posted 50 ms later animates a partly hidden header to fully shown or fully hidden. An
 * upward pre-scroll removes a pending snap and stops a running one.
 */
package com.prisario.gallery.module.behavior;

import app.resources.DimenRes;
import app.resources.ResourceIds2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;

public class ScrollViewHeaderBehavior extends CoordinatorLayout.Behavior<View> implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Gap in pixels between the header's bottom edge and the content, read from
     * DimenRes.headerSpacing; it is also subtracted from the content's height.
     */
    private final float headerSpacing;
    private final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            snapHeader();
        }
    };
    private final ValueAnimator animator = new ValueAnimator();
    private WeakReference headerRef;

    /**
     * Any translation other than 0 or the full height goes to the nearer end. Example: height 400
     * → max -400, halfway -200; at -250 the header animates to -400, at -150 back to 0.
     */
    private void snapHeader() {
        View header = getHeader();
        if (header != null) {
            float trans = header.getTranslationY();
            float max = -header.getHeight();
            if (trans != 0 && trans != max) {
                int endPoint = trans <= max / 2 ? (int) max : 0;
                animator.setIntValues((int) trans, endPoint);
                animator.start();
            }
        }
    }


    private View getHeader() {
        if (headerRef != null) {
            return (View) headerRef.get();
        }
        return null;
    }

    public ScrollViewHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(180);
        animator.addUpdateListener(this);
        headerSpacing = context.getResources().getDimension(DimenRes.headerSpacing);
    }

    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency.getId() == ResourceIds2.resId200) {
            headerRef = new WeakReference(dependency);
            return true;
        }
        return false;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        View header = getHeader();
        if (header != null) {
            int value = ((Integer) animation.getAnimatedValue()).intValue();
            header.setTranslationY((float) value);
        }
    }

    /**
     * Example: header height 400, translation -100, headerSpacing 16 → content at 316.
     */
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float progress = dependency.getTranslationY();
        child.setTranslationY(((float) dependency.getHeight()) + progress + headerSpacing);
        return true;
    }

    /**
     * Content height becomes parent height minus headerSpacing, truncated to int; after a change,
     * true skips the default layout for this pass and the layout requested by setLayoutParams
     * places the child.
     */
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams.height != ((int) (((float) parent.getHeight()) - headerSpacing))) {
            layoutParams.height = (int) (((float) parent.getHeight()) - headerSpacing);
            child.setLayoutParams(layoutParams);
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Only upward drags are handled, and downward drags go entirely to the child. Example: height
     * 400, translation -380, dy 50 → header at -400, consumed 20, 30 px left for the child.
     */
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy > 0) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            coordinatorLayout.removeCallbacks(snapRunnable);
            View headerView = getHeader();
            if (headerView != null) {
                float headerTransY = headerView.getTranslationY();
                float targetY = headerTransY - ((float) dy);
                float minHeightY = (float) (-headerView.getHeight());
                if (targetY < minHeightY) {
                    headerView.setTranslationY(minHeightY);
                    consumed[1] = (int) (((float) dy) - ((minHeightY - targetY)));
                } else {
                    headerView.setTranslationY(targetY);
                    consumed[1] = dy;
                }
            }
        }
    }

    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Leftover downward touch scroll (type 0) reopens the header, capped at translation 0;
        // flings and upward leftovers are ignored.
        if (dyUnconsumed >= 0) {
            return;
        }
        if (type == 0) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            View headerView = getHeader();
            if (headerView != null) {
                float targetY = headerView.getTranslationY() - ((float) dyUnconsumed);
                if (targetY > 0) {
                    targetY = 0;
                }
                if (targetY <= 0) {
                    headerView.setTranslationY(targetY);
                }
            }
        }
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        if ((axes & 2) != 0) {
            return true;
        }
        return false;
    }

    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        coordinatorLayout.postDelayed(snapRunnable, 50);
    }
}
