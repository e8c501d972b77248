/*
 * Bottom-anchored message dialog with an optional title and message. Its confirm button dismisses
 * and then calls the listener, and its cancel button only dismisses; hideNegative can hide the
 * cancel button. The four-argument constructor delegates with hideNegative set to false.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.R;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

public class MessageDialog2 extends BaseDialog {
    /**
     * May be null, in which case confirm only closes the dialog.
     */
    private final View.OnClickListener confirmListener;
    private final String title;
    private final String message;
    private final boolean hideNegative;

    public MessageDialog2(Context context, String title, String message, View.OnClickListener listener) {
        this(context, title, message, false, listener);
    }

    public MessageDialog2(Context context, String title, String message, boolean hideNegative, View.OnClickListener listener) {
        super(context);
        this.confirmListener = listener;
        this.title = title;
        this.message = message;
        this.hideNegative = hideNegative;
    }

    /**
     * Dismisses first, so the listener is called with the confirm button view after the dialog is
     * told to close.
     */
    private void onConfirm(View view) {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    /**
     * Delegates unchanged to BaseDialog's width.
     */
    @Override
    protected int getWindowWidth() {
        return super.getWindowWidth();
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutMessageDialog, null);
        // An empty or null title or message leaves the layout's own text in place, because
        // TextUtils.isEmpty accepts null.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) contentView.findViewById(R.id.dialog_message)).setText(message);
        }
        TextView confirmText = contentView.findViewById(R.id.dialog_button_ok);
        TextView cancelText = contentView.findViewById(R.id.dialog_button_cancel);
        // Hidden with GONE, so the button takes no space and receives no taps, although its
        // listener is still attached below.
        if (hideNegative) {
            cancelText.setVisibility(View.GONE);
        }
        confirmText.setOnClickListener(view -> onConfirm(view));
        cancelText.setOnClickListener(view -> onCancel(view));
        return contentView;
    }
}
