package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.dialog.GalleryDialogs;
import option.ActionOption;
import skin.ThemeRegistry;

/**
 * Base of the app's own dialogs: a plain {@link Dialog} without title whose content comes from
 * createContentView. Subclasses choose gravity, width, maximum height and background; the
 * options of the action that opened the dialog arrive through setOptions. Showing dialogs are
 * tracked per activity, so a screen can find the top one or close them all.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Kept in show order. A dialog leaves the list in onStop, so the list refers to it and its
     * context only while it is shown.
     */
    private static final List<BaseDialog> SHOWING = new ArrayList<>();

    /** The context the dialog was created with, normally the activity. */
    protected final Context context;
    /** The view from createContentView, once the dialog was shown. */
    protected View contentView;
    /** The options passed to setOptions, or null. */
    protected ActionOption[] items;
    /** The option this dialog follows (by default the first one), or null. */
    protected ActionOption currentItem;
    /** Set by setCancelOnBack; overrides isCancelable. */
    private Boolean cancelOnBack;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // Window features must be requested before content is set, which onCreate does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The app dialogs showing over the given activity, the one shown last at the end.
     */
    public static List<BaseDialog> getShowingDialogs(Context owner) {
        List<BaseDialog> result = new ArrayList<>();
        for (BaseDialog dialog : SHOWING) {
            // A null owner returns the dialogs of every activity. A dialog created on a
            // non-activity context matches no owner.
            if (owner == null || findActivity(dialog.context) == owner) {
                result.add(dialog);
            }
        }
        return result;
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper layers down to the activity; an application context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Takes the options of the action that opened the dialog. A full-screen option keeps the
     * system bars hidden while the dialog shows; an option that must not close on an outside
     * touch makes the dialog ignore such touches.
     */
    public void setOptions(ActionOption... options) {
        items = options;
        // Only the first option is followed. A null or empty array keeps the currentItem from an
        // earlier call.
        if (options != null && options.length >= 1) {
            currentItem = options[0];
        }
        if (currentItem != null) {
            setCanceledOnTouchOutside(currentItem.isDismissOnClick());
            // Immersive sticky: swiped-in bars show briefly, then hide again.
            if (currentItem.isFullScreen() && getWindow() != null) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Whether back closes the dialog; takes precedence over isCancelable.
     */
    public void setCancelOnBack(boolean cancel) {
        // Remembered because onCreate sets cancelability again; without it, a value set before
        // showing would be overwritten by isCancelable().
        cancelOnBack = cancel;
        setCancelable(cancel);
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * The dialog's content; called once, when the dialog is first shown.
     */
    protected abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = createContentView();
        MaxHeightLayout frame = new MaxHeightLayout(context, getMaxHeight());
        // A view that already has a parent must be detached first, or addView throws
        // IllegalStateException.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        frame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(frame);
        // cancelOnBack wins: setCancelOnBack(false) keeps back from closing the dialog even when
        // isCancelable() returns true.
        setCancelable(cancelOnBack != null ? cancelOnBack : isCancelable());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(getBackgroundDrawable());
            WindowManager.LayoutParams params = window.getAttributes();
            // The height wraps the content, which MaxHeightLayout caps at getMaxHeight().
            params.width = isFullWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : getWindowWidth();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = getGravity();
            params.y = getVerticalOffset();
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            // dimAmount shows only with FLAG_DIM_BEHIND set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (hasInputView()) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps one entry per dialog if onStart runs twice without onStop.
        if (!SHOWING.contains(this)) {
            SHOWING.add(this);
        }
    }

    @Override
    protected void onStop() {
        SHOWING.remove(this);
        super.onStop();
    }

    /**
     * Where the dialog sits on the screen; centred by default.
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Window width when the dialog is not full width: 90% of the screen width in portrait and 60%
     * in landscape, at most 400 dp.
     */
    protected int getWindowWidth() {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return defaultWindowWidth(context.getResources(), landscape);
    }

    /**
     * The app's dialog width for these resources: 90% of the screen width in portrait and 60% in
     * landscape, at most 400 dp. BaseDialogFragment sizes its windows with it too.
     */
    public static int defaultWindowWidth(Resources res, boolean landscape) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Worked example: 1080 px wide at density 2.75 gives 972 in portrait and 648 in landscape,
        // under the 1100 px cap. On a 1600 px screen at density 2, portrait gives 1440, which is
        // capped to 800.
        int width = (int) (metrics.widthPixels * (landscape ? 0.6f : 0.9f));
        return Math.min(width, (int) (400 * metrics.density));
    }

    protected boolean isFullWidth() {
        return false;
    }

    /**
     * Tallest the content may grow before it scrolls or is cut: 80% of the screen height.
     */
    protected int getMaxHeight() {
        return (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8f);
    }

    /**
     * Offset in pixels from the gravity edge.
     */
    protected int getVerticalOffset() {
        return 0;
    }

    /**
     * Whether the dialog holds a text field; the keyboard then opens with it and the window
     * resizes for the keyboard.
     */
    protected boolean hasInputView() {
        return false;
    }

    /**
     * Whether back closes the dialog.
     */
    protected boolean isCancelable() {
        return true;
    }

    /**
     * Window background: a rounded card in the theme's dialog colour.
     */
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getThemeBackgroundColor());
        // 8 dp, for example 22 px at density 2.75.
        drawable.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * The theme's dialog colour: white for light themes, the dark dialog colour otherwise.
     */
    public static int getThemeBackgroundColor() {
        return ThemeRegistry.isLightTheme() ? GalleryDialogs.whiteColor : GalleryDialogs.darkThemeColor;
    }

    /**
     * Frame that caps its height at a maximum.
     */
    private static final class MaxHeightLayout extends FrameLayout {
        private final int maxHeight;

        MaxHeightLayout(Context context, int maxHeight) {
            super(context);
            this.maxHeight = maxHeight;
            setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A maxHeight of 0 or less leaves measuring unchanged.
            if (maxHeight > 0) {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                int size = MeasureSpec.getSize(heightMeasureSpec);
                // UNSPECIFIED carries no size, so the cap alone applies; otherwise the smaller of
                // the parent's limit and the cap. For example, parent 2000 with cap 1920 gives
                // AT_MOST 1920, and shorter content still wraps.
                int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
