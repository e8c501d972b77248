/*
 * Bottom confirmation dialog with two preset texts: the constructor flag chooses the enable or
 * disable title, message and header background. Confirm closes it and then calls the listener,
 * while cancel only closes it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;

public class YesNoDialog extends BaseDialog {

    /**
     * True shows the enable texts and header, false the disable ones; the flag does not enable or
     * disable anything itself.
     */
    private final boolean enabled;
    private final View.OnClickListener listener;

    public YesNoDialog(Context context, boolean z, View.OnClickListener onClickListener) {
        super(context);
        enabled = z;
        listener = onClickListener;
    }

    private void onConfirmClicked(View view) {
        // Dismissed before the listener runs; with a null listener, confirm just closes the
        // dialog.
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
        View inflate = LayoutInflater.from(context).inflate(Layouts.dialog_yes_no, null);
        View findViewById = inflate.findViewById(ViewIds.dialog_header);
        TextView textView = (TextView) inflate.findViewById(ViewIds.dialog_title);
        TextView textView2 = (TextView) inflate.findViewById(ViewIds.dialog_message);
        if (enabled) {
            findViewById.setBackgroundResource(Drawables.header_enabled);
            textView.setText(context.getString(Strings.enable_title));
            textView2.setText(context.getString(Strings.enable_message));
        } else {
            findViewById.setBackgroundResource(Drawables.header_disabled);
            textView.setText(context.getString(Strings.disable_title));
            textView2.setText(context.getString(Strings.disable_message));
        }
        inflate.findViewById(ViewIds.dialog_confirm).setOnClickListener(view -> onConfirmClicked(view));
        inflate.findViewById(ViewIds.dialog_cancel).setOnClickListener(view -> onCancelClicked(view));
        return inflate;
    }
}
