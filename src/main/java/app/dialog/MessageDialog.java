/*
 * Two-button message dialog whose title and message are passed in as strings. The positive button
 * closes it and then calls the listener; the negative button only closes it and can be hidden.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import app.resources.Layouts;
import app.resources.ViewIds;

public class MessageDialog extends BaseDialog {
    private final View.OnClickListener listener;
    private final String title;
    private final String message;
    private final boolean hideNegative;


    public MessageDialog(Context context, String str, String str2, View.OnClickListener onClickListener) {
        // Keeps the negative button visible.
        this(context, str, str2, false, onClickListener);
    }

    public MessageDialog(Context context, String str, String str2, boolean hideNegative, View.OnClickListener onClickListener) {
        super(context);
        listener = onClickListener;
        title = str;
        message = str2;
        this.hideNegative = hideNegative;
    }

    private void onPositiveClicked(View view) {
        // Dismissed first, so the listener runs with the dialog already closed. With a null
        // listener, the positive button only closes it.
        dismiss();
        View.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(view);
        }
    }

    private void onNegativeClicked(View view) {
        dismiss();
    }


    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(Layouts.dialog_message, null);
        // A null or empty title or message leaves that TextView with whatever text the layout
        // provides.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) inflate.findViewById(ViewIds.dialog_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) inflate.findViewById(ViewIds.dialog_message)).setText(message);
        }
        TextView textView = (TextView) inflate.findViewById(ViewIds.dialog_confirm);
        TextView textView2 = (TextView) inflate.findViewById(ViewIds.dialog_cancel);
        // The cancel click listener below is still attached even when this button is hidden.
        if (hideNegative) {
            textView2.setVisibility(8);
        }
        textView.setOnClickListener(view -> onPositiveClicked(view));
        textView2.setOnClickListener(view -> onNegativeClicked(view));
        return inflate;
    }
}
