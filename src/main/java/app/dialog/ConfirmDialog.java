/*
 * Bottom-placed confirmation dialog with fixed title and message strings. Confirming closes it and
 * then forwards the click to the constructor's listener, while cancelling only closes it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;

public class ConfirmDialog extends BaseDialog {
    private final View.OnClickListener listener;

    public ConfirmDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        listener = onClickListener;
    }

    private void onConfirmClicked(View view) {
        // Dismissed before the listener runs, so the listener sees the dialog already closed and
        // can open another one. With a null listener, confirm behaves like cancel.
        dismiss();
        View.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(view);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    protected int getGravity() {
        return 81;
    }


    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(Layouts.dialog_confirm, null);
        ((TextView) inflate.findViewById(ViewIds.dialog_title)).setText(Strings.confirm_title);
        ((TextView) inflate.findViewById(ViewIds.dialog_message)).setText(context.getString(Strings.confirm_message));
        TextView textView = inflate.findViewById(ViewIds.dialog_confirm);
        textView.setText(Strings.confirm_title);
        textView.setOnClickListener(view -> onConfirmClicked(view));
        inflate.findViewById(ViewIds.dialog_cancel).setOnClickListener(view -> onCancelClicked(view));
        return inflate;
    }
}
