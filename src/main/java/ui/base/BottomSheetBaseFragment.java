/*
 * Full-screen dialog fragment that shows subclass content inside a bottom sheet driven by
 * BottomSheetBehavior. onCreateView inflates a coordinator layout holding a sheet and an outside
 * view, wires up the behavior, places the content at the bottom of the sheet, and sets up touch
 * and accessibility dismissal. Dismissal can come from the sheet being swiped hidden, a tap
 * outside, the accessibility dismiss action, or performDismiss, which may first slide the sheet
 * out. Subclasses size the content through getSheetWidth and getSheetHeight and can adjust corners
 * and behavior setup through the protected hooks.
 */
package ui.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import app.resources.R;
import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.view.square.CornerFrameLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import util.ScreenUtil;

public abstract class BottomSheetBaseFragment<T extends BActivity> extends BaseDialogFragment<T> {
    protected FrameLayout container;
    protected InterceptTouchCoordinatorLayout coordinatorLayout;
    protected CornerFrameLayout sheetLayout;
    /**
     * Null until onCreateView runs, which is why the orientation and cancel hooks check it first.
     */
    protected BottomSheetBehavior behavior;
    protected View contentView;
    /**
     * False by default, so performDismiss dismisses at once unless a subclass sets this.
     */
    protected boolean hideOnBack;
    protected final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View sheet, int newState) {
            // Reaching the hidden state, by swipe or through performDismiss, calls performDismiss.
            // Since the state is then hidden, that call goes straight to the superclass dismissal
            // instead of looping.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                performDismiss();
            }
        }

        @Override
        public void onSlide(View sheet, float slideOffset) {
        }
    };

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    @Override
    protected final boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isTranslucentBackground() {
        return true;
    }

    @Override
    protected final int getDialogHeight(Configuration configuration) {
        // -1 is MATCH_PARENT in both dimensions, so the dialog window covers the screen and the
        // sheet positions itself inside it.
        return -1;
    }

    @Override
    protected final int getDialogWidth(Configuration configuration) {
        return -1;
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);
        if (behavior != null) {
            configureBehavior(behavior, landscape, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = ScreenUtil.isLandscape(newConfig);
        // The content size is recomputed only when the new orientation differs from the stored
        // flag, and this happens before the superclass handles the change.
        if (this.landscape != landscape && contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = getSheetWidth(newConfig);
            params.height = getSheetHeight(newConfig);
            contentView.setLayoutParams(params);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = (FrameLayout) inflater.inflate(R.layout.view_bottom_sheet_fragment, null);
        coordinatorLayout = container.findViewById(R.id.coordinatorLayout);
        // Touch interception is switched on only for sheets that cannot be hidden.
        coordinatorLayout.setInterceptTouch(!isSheetHideable());
        sheetLayout = container.findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(sheetLayout);
        // The sheet can be swiped away only if the subclass allows hiding and the dialog is
        // cancelable.
        behavior.setHideable(isSheetHideable() && isCancelable());
        behavior.addBottomSheetCallback(sheetCallback);
        configureBehavior(behavior, landscape, false);

        float[] corners = getCornerRadii();
        if (corners != null) {
            sheetLayout.setCornerRadii(corners);
        }

        contentView = createContentView(inflater, sheetLayout, savedInstanceState);
        // The content is added only if the subclass has not attached it already, because adding a
        // view that already has a parent throws IllegalStateException.
        if (contentView.getParent() == null) {
            Configuration configuration = activity.getResources().getConfiguration();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    getSheetWidth(configuration), getSheetHeight(configuration));
            params.gravity = Gravity.BOTTOM;
            sheetLayout.addView(contentView, params);
        }

        // Touches on the outside view are always consumed. They dismiss only when the dialog is
        // cancelable, resumed and set to cancel on an outside touch.
        container.findViewById(R.id.outside_view).setOnTouchListener(this::onScrimTouch);
        // The sheet consumes its own touches so they are not handled further up.
        sheetLayout.setOnTouchListener(BottomSheetBaseFragment::consumeTouch);
        // Exposes a dismiss action to accessibility services while the dialog is cancelable and
        // routes it to dismissAllowingStateLoss.
        ViewCompat.setAccessibilityDelegate(sheetLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (BottomSheetBaseFragment.this.isCancelable()) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && BottomSheetBaseFragment.this.isCancelable()) {
                    BottomSheetBaseFragment.this.dismissAllowingStateLoss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        return container;
    }

    @Override
    public void onDestroyView() {
        if (behavior != null) {
            // Removes the callback so hide events from this behavior no longer trigger a dismiss
            // after the view is gone.
            behavior.removeBottomSheetCallback(sheetCallback);
        }
        super.onDestroyView();
    }

    @Override
    protected void performDismiss() {
        // Slide the sheet out first; the hidden-state callback then dismisses for real.
        if (behavior != null && hideOnBack && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        super.performDismiss();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Keeps swipe-to-hide in step with cancelability, but never makes a non-hideable sheet
        // hideable.
        if (behavior != null && isSheetHideable()) {
            behavior.setHideable(cancelable);
        }
    }

    protected boolean isSheetHideable() {
        return true;
    }

    /**
     * The first call, with atAnchor false, opens the sheet expanded with skipCollapsed and the
     * largest peek height, so swiping down goes straight to hidden. Orientation changes call it
     * with atAnchor true, which does nothing here unless a subclass overrides it.
     */
    protected void configureBehavior(BottomSheetBehavior bottomSheetBehavior, boolean landscape, boolean atAnchor) {
        if (!atAnchor) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
            bottomSheetBehavior.setSkipCollapsed(true);
        }
    }

    protected int getSheetWidth(Configuration configuration) {
        return -1;
    }

    /**
     * -2 is WRAP_CONTENT, so by default the sheet is full width and as tall as its content.
     */
    protected int getSheetHeight(Configuration configuration) {
        return -2;
    }

    protected float[] getCornerRadii() {
        // null keeps the layout's own corners.
        return null;
    }

    private boolean onScrimTouch(View view, MotionEvent event) {
        if (isCancelable() && isResumed() && isCanceledOnTouchOutside()) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    protected View getDialogContentView(View dialogView) {
        // Points the dialog base at the sheet rather than the whole full-screen container.
        return sheetLayout;
    }
}
