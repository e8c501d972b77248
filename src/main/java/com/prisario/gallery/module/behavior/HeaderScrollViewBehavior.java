/*
 * Couples a header view with the content view below it in a CoordinatorLayout: upward nested
 * scrolls first slide the header up until it is translated by its whole height, and only then pass
 * the rest to the scrolling child. Downward drags bring a hidden header back to a strip
 * collapsedHeight tall, and leftover touch scroll opens it fully. The header is found in
 * layoutDependsOn and held weakly, and onDependentViewChanged and the scroll callbacks move the
 * content through its translationY. When scrolling stops, a runnable posted 50 ms later animates a
 * half-shown header to the nearer end, and collapseHeader turns finger scrolling off until the
 * next nested scroll starts or stops.
 */
package com.prisario.gallery.module.behavior;

import app.resources.ResourceIds2;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import util.DensityUtil;

import java.lang.ref.WeakReference;

public class HeaderScrollViewBehavior extends CoordinatorLayout.Behavior<View> implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Height in pixels (48 dp through DensityUtil.dp2px) of the header strip that stays visible
     * when collapsed; also the cap when the content is pulled back down.
     */
    private final int collapsedHeight;
    /**
     * 168 dp in pixels; during upward drags an offset content is placed at header translation +
     * expandedHeight + collapsedHeight.
     */
    private final int expandedHeight;
    /**
     * Posted by onStopNestedScroll and removed by upward pre-scrolls, so the snap only runs once
     * scrolling has been quiet for 50 ms.
     */
    private final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            snapHeader();
        }
    };
    private final ValueAnimator animator = new ValueAnimator();
    /**
     * Set in layoutDependsOn; getHeader returns null before that or once the header has been
     * collected.
     */
    private WeakReference headerRef, contentRef;
    /**
     * Cleared by collapseHeader and set again by onStartNestedScroll and onStopNestedScroll; while
     * false, pre-scroll consumes nothing.
     */
    private boolean scrollEnabled = true;

    /**
     * Only a header resting between fully open (0) and the collapsed strip (max) is animated,
     * toward whichever end is nearer. Example: height 600, collapsedHeight 144 → max -456, halfway
     * -228; at -300 it animates to -456, at -100 back to 0. A header hidden beyond the strip is
     * left alone.
     */
    private void snapHeader() {
        View header = getHeader();
        if (header != null) {
            float trans = header.getTranslationY();
            float max = -header.getHeight() + collapsedHeight;
            if (trans != 0 && trans > max) {
                int endPoint = trans <= max / 2 ? (int) max : 0;
                animator.addListener(new AnimatorListenerAdapter() {
                });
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

    /**
     * 0 means fully open, 2 means translated by at least its full height, and 1 covers every
     * position in between as well as a missing header or a positive translation.
     */
    public int getHeaderState() {
        View header = getHeader();
        if (header != null) {
            if (header.getTranslationY() == 0) {
                return 0;
            } else if (header.getTranslationY() <= 0 && header.getTranslationY() > -header.getHeight()) {
                return 1;
            } else if (header.getTranslationY() <= -header.getHeight()) {
                return 2;
            }
        }
        return 1;
    }

    /**
     * Only a header hidden beyond the strip is pulled down to the collapsed position; an open or
     * half-open header keeps its translation.
     */
    public void collapseHeader() {
        scrollEnabled = false;
        View header = getHeader();
        if (header == null) {
            return;
        }
        if (header.getTranslationY() < -(header.getHeight() - collapsedHeight)) {
            header.setTranslationY(-(header.getHeight() - collapsedHeight));
        }
    }

    // Swallows clicks so they don't reach the views below the header.
    private static void onHeaderClick(View v) {
    }

    public HeaderScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(180);
        animator.addUpdateListener(this);
        collapsedHeight = DensityUtil.dp2px(context, 48);
        expandedHeight = DensityUtil.dp2px(context, 168);
    }

    /**
     * The view with id ResourceIds2.resId200 becomes the header and this behavior's child the
     * content; onHeaderClick is set as the header's click listener.
     */
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency.getId() == ResourceIds2.resId200) {
            headerRef = new WeakReference(dependency);
            contentRef = new WeakReference(child);
            parent.findViewById(ResourceIds2.resId200).setOnClickListener(view -> onHeaderClick(view));
            return true;
        }
        return false;
    }

    /**
     * Applies the animator's current integer value, running between snapHeader's start and end
     * points, as the header's translationY.
     */
    public void onAnimationUpdate(ValueAnimator animation) {
        View header = getHeader();
        if (header != null) {
            int value = ((Integer) animation.getAnimatedValue()).intValue();
            header.setTranslationY((float) value);
        }
    }

    /**
     * Keeps the content's top at the header's bottom edge: header height 600 and translation -200
     * give content translation 400. Once the header is at or above the collapsed position, or the
     * content has risen above collapsedHeight, the content stays where the scroll callbacks put
     * it.
     */
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float progress = dependency.getTranslationY();
        if ((dependency.getTranslationY() <= (float) (-(dependency.getHeight() - collapsedHeight))
                || child.getTranslationY() < (float) collapsedHeight)) {
            return true;
        }
        child.setTranslationY(((float) dependency.getHeight()) + progress);
        return true;
    }

    /**
     * Forces the content as tall as the parent. After a change, setLayoutParams requests a new
     * layout and true skips the default layout for this pass; on the next pass the heights match
     * and the superclass lays the child out.
     */
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams.height != parent.getHeight()) {
            layoutParams.height = parent.getHeight();
            child.setLayoutParams(layoutParams);
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Stopping the snap animation first lets the finger take the header over from its current
     * position.
     */
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (animator.isRunning()) {
            animator.cancel();
        }
        if (!scrollEnabled) {
            consumed[1] = 0;
            return;
        }
        View headerView = getHeader();
        if (headerView == null) {
            return;
        }
        // Upward drag: the header absorbs dy until translated by its whole height, and only the
        // rest reaches the child. Example: height 600, translation -550, dy 80 → target -630,
        // header clamped at -600, consumed 50, and 30 px scroll the child.
        if (dy > 0) {
            coordinatorLayout.removeCallbacks(snapRunnable);
            float headerTransY = headerView.getTranslationY();
            float targetY = headerTransY - ((float) dy);
            float minHeightY = (float) (-headerView.getHeight());
            if (targetY < minHeightY) {
                headerView.setTranslationY(minHeightY);
                consumed[1] = (int) (((float) dy) - ((minHeightY - targetY)));
                targetY = minHeightY;
            } else {
                headerView.setTranslationY(targetY);
                consumed[1] = dy;
            }
            // Content that is already offset follows the header, using the clamped target.
            if (child.getTranslationY() != 0) {
                child.setTranslationY((targetY + ((float) expandedHeight)) + collapsedHeight);
            }
        } else {
            // Downward drag: the content first slides back down by -dy, never past
            // collapsedHeight.
            float headerTransY = headerView.getTranslationY();
            float headerTargetY = headerTransY - ((float) dy);
            float childTargetY = child.getTranslationY() - ((float) dy);
            float visibleHeaderMinHeight = (float) -(headerView.getHeight() - collapsedHeight);
            if (child.getTranslationY() < ((float) collapsedHeight)) {
                if (childTargetY > ((float) collapsedHeight)) {
                    childTargetY = (float) collapsedHeight;
                }
                child.setTranslationY(childTargetY);
            }
            // A header already showing at least its strip lets the child scroll first; only a
            // header hidden beyond the strip moves down here, stopping at the strip, and it then
            // takes all of dy. Example: height 600, collapsedHeight 144, translation -600, dy -100
            // → header at -500.
            if (headerView.getTranslationY() >= visibleHeaderMinHeight) {
                return;
            }
            if (headerTargetY > visibleHeaderMinHeight) {
                headerTargetY = visibleHeaderMinHeight;
            }
            headerView.setTranslationY(headerTargetY);
            consumed[1] = dy;
        }
    }

    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Only leftover downward scroll from a touch (type 0, not a fling) opens the header
        // further, capped at 0, and only while the content sits at or below collapsedHeight.
        // Example: translation -456, dyUnconsumed -60 → -396.
        if (dyUnconsumed >= 0) {
            return;
        }
        if (type == 0) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            View headerView = getHeader();
            if (headerView != null) {
                Log.v("日志", "" + headerView.getTranslationY());
                float targetY = headerView.getTranslationY() - ((float) dyUnconsumed);
                if (targetY > 0) {
                    targetY = 0;
                }
                if (targetY <= 0 && child.getTranslationY() >= ((float) collapsedHeight)) {
                    headerView.setTranslationY(targetY);
                }

            }
        }
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        // Re-enables scrolling for each new gesture; only vertical nested scrolls (axis flag 2)
        // are accepted.
        this.scrollEnabled = true;
        if ((axes & 2) != 0) {
            return true;
        }
        return false;
    }

    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        this.scrollEnabled = true;
        coordinatorLayout.postDelayed(snapRunnable, 50);
    }

}
