/*
 * Turns the fields of a Builder into a dialog when show is called: a vertical card gets a title, a
 * message, a custom content view and a button bar, each only when the builder asks for it, in that
 * order. The card's background comes from cardBackground and the buttons from buttonBar and
 * button. The window around the card is made transparent and its width is capped. Builder fields
 * are read once, during show, so changing them afterwards does not change a dialog that is already
 * showing.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialogs described by a {@link Builder}: title, message or content view, and up to two
 * buttons, in the colours the builder carries. The dialog is built in code.
 */
public final class DialogBuilder {

    private DialogBuilder() {
    }

    /**
     * Look, texts and actions of one dialog. Fields left unset keep their defaults.
     */
    public static class Builder {
        /**
         * show builds every view with its own activity argument and does not read this field.
         */
        public final Activity activity;
        /** Whether the dialog shows its button row. */
        public boolean showButtons;

        public String title;
        public boolean titleVisible = true;
        public int titleColor = Color.BLACK;
        public Typeface titleTypeface = Typeface.DEFAULT;
        public boolean titleBold = true;
        public String message;
        public int messageColor = Color.DKGRAY;
        /** Custom body shown under the title, in place of or under the message. */
        public View contentView;

        /** Background of the dialog card; used when applyWindowBackground is false. */
        public Drawable background;
        /** Card colour used when applyWindowBackground is true. */
        public int windowBackgroundColor = Color.WHITE;
        /**
         * When true, background is ignored and the card is a rounded rectangle filled with
         * windowBackgroundColor.
         */
        public boolean applyWindowBackground;
        /**
         * Only takes effect when the card is the GradientDrawable built by cardBackground, not
         * when a background drawable is used.
         */
        public float cornerRadius;
        /** Layout resource of the dialog frame; the frame is built in code. */
        public int layoutRes;

        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public String positiveText;
        public String negativeText;
        public int positiveButtonColor = Color.BLACK;
        public int negativeButtonColor = Color.BLACK;
        public int neutralButtonColor = Color.BLACK;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public Drawable neutralButtonBackground;
        /** 1 puts the buttons side by side at the end of a row; 0 stacks them. */
        public int buttonLayoutMode;
        /** Runs on the positive button; without it the button only closes the dialog. */
        public DialogInterface.OnClickListener positiveListener;
        /** Runs on the negative button; without it the button only closes the dialog. */
        public DialogInterface.OnClickListener negativeListener;

        /**
         * Private, so create is the only way to get a Builder; every other field starts at its
         * default.
         */
        private Builder(Activity activity, boolean showButtons) {
            this.activity = activity;
            this.showButtons = showButtons;
        }

        public static Builder create(Activity activity, boolean showButtons) {
            return new Builder(activity, showButtons);
        }
    }

    /**
     * Builds the dialog the builder describes and shows it over the activity. Returns null when
     * the activity is finishing.
     */
    public static Dialog show(Activity activity, Builder builder) {
        // Callers must handle null; no dialog is created for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // 20 dp on the left, top and right of the card; the bottom gets only 12 dp, so the button
        // bar sits closer to the edge.
        int padding = dp(metrics, 20);

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, dp(metrics, 12));
        card.setBackground(cardBackground(builder));

        // A null title is skipped even when titleVisible is true.
        if (builder.titleVisible && builder.title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(builder.title);
            titleView.setTextColor(builder.titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(builder.titleTypeface, builder.titleBold ? Typeface.BOLD : Typeface.NORMAL);
            card.addView(titleView, matchWidth());
        }
        if (builder.message != null) {
            TextView messageView = new TextView(activity);
            messageView.setText(builder.message);
            messageView.setTextColor(builder.messageColor);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setPadding(0, dp(metrics, 12), 0, 0);
            card.addView(messageView, matchWidth());
        }
        if (builder.contentView != null) {
            View content = builder.contentView;
            // A view can have only one parent, so it is detached first. Without this, adding a
            // content view that is still attached, for example from an earlier show with the same
            // builder, would throw.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            LinearLayout.LayoutParams params = matchWidth();
            params.topMargin = dp(metrics, 12);
            card.addView(content, params);
        }
        if (builder.showButtons) {
            card.addView(buttonBar(activity, builder, dialog, metrics), matchWidth());
        }

        dialog.setContentView(card);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the default window background so only the card's own background, and its
            // rounded corners, can be seen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // 85% of the screen width, but never more than 400 dp. At 1080 px and density 3: 918
            // px against 1200 px gives 918. At 2560 px and density 2: 2176 px against 800 px gives
            // 800.
            params.width = Math.min((int) (metrics.widthPixels * 0.85f), dp(metrics, 400));
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }

    private static Drawable cardBackground(Builder builder) {
        // With no background drawable set, windowBackgroundColor is used even when
        // applyWindowBackground is false.
        if (!builder.applyWindowBackground && builder.background != null) {
            return builder.background;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(builder.windowBackgroundColor);
        drawable.setCornerRadius(builder.cornerRadius);
        return drawable;
    }

    private static View buttonBar(Activity activity, Builder builder, Dialog dialog, DisplayMetrics metrics) {
        LinearLayout bar = new LinearLayout(activity);
        // Only the exact value 1 gives a row; 0 and every other value stack the buttons.
        boolean row = builder.buttonLayoutMode == 1;
        bar.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        bar.setGravity(row ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        bar.setPadding(0, dp(metrics, 16), 0, 0);
        // Null texts fall back to the platform's Cancel and OK strings. The bar always gets both
        // buttons, and the negative one is added first, so it sits on the left of a row or on top
        // of a stack.
        String negative = builder.negativeText != null ? builder.negativeText : activity.getString(android.R.string.cancel);
        String positive = builder.positiveText != null ? builder.positiveText : activity.getString(android.R.string.ok);
        bar.addView(button(activity, negative, builder.negativeButtonColor, builder.negativeButtonBackground,
                dialog, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE, metrics));
        bar.addView(button(activity, positive, builder.positiveButtonColor, builder.positiveButtonBackground,
                dialog, builder.positiveListener, DialogInterface.BUTTON_POSITIVE, metrics));
        return bar;
    }

    private static TextView button(Activity activity, String text, int color, Drawable background, Dialog dialog,
                                   DialogInterface.OnClickListener listener, int which, DisplayMetrics metrics) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        int horizontal = dp(metrics, 16);
        int vertical = dp(metrics, 10);
        button.setPadding(horizontal, vertical, horizontal, vertical);
        if (background != null) {
            button.setBackground(background);
        }
        // The listener runs first and the dialog is then dismissed in every case, so a listener
        // cannot keep the dialog open.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
        return button;
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static int dp(DisplayMetrics metrics, int value) {
        // Rounds to the nearest pixel: 20 dp at density 2.625 gives 52.5 + 0.5 = 53 px.
        return (int) (value * metrics.density + 0.5f);
    }
}
