package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;

import base.BaseDialog;
import option.ActionOption;

/**
 * Dialog fragment base of the base module, hosted by a {@link BActivity} of type T (the field
 * activity). It sizes, places and decorates the dialog window from overridable hooks, tracks the
 * orientation, routes back presses through performDismiss, and reports the dismissal to a
 * listener set with setOnDismissListener. Subclasses supply the content in onCreateView.
 */
public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {

    /** The host activity, set when the fragment attaches. */
    protected T activity;
    /** Orientation the dialog was last laid out for. */
    protected boolean landscape;
    /** The options of the action that opened the dialog, or null. */
    protected ActionOption[] options;

    private DialogInterface.OnDismissListener dismissListener;
    private boolean backgroundApplied;

    /**
     * The cast is unchecked: a BActivity of another type fails only where a subclass uses it as T.
     * Any other host leaves activity null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BActivity) {
            activity = (T) context;
        }
        // Set at attach so the first configuration change compares against the orientation the
        // dialog was created in.
        landscape = isLandscape(context.getResources().getConfiguration());
    }

    private static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before the content is set, which the window requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setOnShowListener(shown -> onShow());
        // Back goes through performDismiss, so subclasses can animate the dialog out first.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Only ACTION_UP closes, so one press dismisses once and after the full press.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isCancelable()) {
                performDismiss();
                return true;
            }
            // Every back event is consumed, so the dialog's own cancel never runs; a
            // non-cancelable dialog ignores back. Other keys keep their default handling.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // A fragment shown without a dialog window has nothing to size.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        applyWindow(dialog.getWindow());
        // The window is laid out on every start, the background only once per view. The flag is
        // set even when no content view is returned, so it is not asked again.
        if (!backgroundApplied && getView() != null) {
            View content = getDialogContentView(getView());
            if (content != null) {
                content.setBackground(getBackgroundDrawable());
            }
            backgroundApplied = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Reset so a recreated view gets its background again.
        backgroundApplied = false;
        super.onDestroyView();
    }

    private void applyWindow(Window window) {
        Configuration configuration = getResources().getConfiguration();
        // Transparent, so only the rounded content drawable is visible and its corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (isFullScreen()) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (isTranslucentBackground()) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Only the first option decides whether the system bars are hidden.
        if (options != null && options.length >= 1 && options[0] != null && options[0].isFullScreen()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth(configuration);
        params.height = getDialogHeight(configuration);
        params.gravity = getGravity();
        // Runs after width, height and gravity, so a subclass can override any of them.
        configureWindow(params);
        window.setAttributes(params);
        // The dim flag follows the final dimAmount, so a subclass setting 0 there gets no dim at
        // all.
        if (params.dimAmount > 0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Last chance to change the window attributes; the base sets the dim behind the dialog.
     */
    protected void configureWindow(WindowManager.LayoutParams params) {
        // 0.5 darkens what lies behind the dialog by half.
        params.dimAmount = isBackgroundDimmed() ? 0.5f : 0f;
    }

    /**
     * A changed orientation is reported to onOrientationChanged and the window is laid out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newLandscape = isLandscape(newConfig);
        // onOrientationChanged fires only on a real flip; the window is laid out again on every
        // configuration change.
        if (landscape != newLandscape) {
            landscape = newLandscape;
            onOrientationChanged(newLandscape);
        }
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            applyWindow(dialog.getWindow());
        }
    }

    protected void onOrientationChanged(boolean landscape) {
    }

    /**
     * Called once the dialog window shows.
     */
    public void onShow() {
    }

    /**
     * Closes the dialog; back presses end here too.
     */
    protected void performDismiss() {
        // Allowing state loss, so a back press after the state was saved does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told of every dismissal, whether from back, a touch outside or
        // performDismiss.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Takes the options of the action that opened the dialog; a full-screen option keeps the
     * system bars hidden while it shows.
     */
    public void setOptions(ActionOption... options) {
        this.options = options;
    }

    /**
     * Whether a touch outside the content closes the dialog.
     */
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean isTranslucentBackground() {
        return false;
    }

    protected boolean isBackgroundDimmed() {
        return true;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Window width: 90% of the screen in portrait and 60% in landscape, at most 400 dp.
     */
    protected int getDialogWidth(Configuration configuration) {
        return BaseDialog.defaultWindowWidth(getResources(), isLandscape(configuration));
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The view that gets the background drawable; the whole dialog view by default.
     */
    protected View getDialogContentView(View dialogView) {
        return dialogView;
    }

    /**
     * Background of the content: a rounded card in getBackgroundColor.
     */
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor());
        // 8 dp in pixels, e.g. 22 px at density 2.75.
        drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * The theme's dialog colour: white for light themes, the dark dialog colour otherwise.
     */
    public int getBackgroundColor() {
        return BaseDialog.getThemeBackgroundColor();
    }
}
