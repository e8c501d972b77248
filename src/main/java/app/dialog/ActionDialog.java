/*
 * Two-button dialog anchored at the bottom centre of the screen. createContentView inflates the
 * layout and wires both buttons: the primary one dismisses and then forwards its click to the
 * listener given at construction, and the secondary one only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.R;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

public class ActionDialog extends BaseDialog {
    /**
     * May be null, in which case the primary button just closes the dialog.
     */
    private final View.OnClickListener actionListener;

    public ActionDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.actionListener = listener;
    }

    /**
     * Dismisses before notifying, so the listener receives the clicked button view after the
     * dialog has been told to close.
     */
    private void onPrimaryClick(View view) {
        dismiss();
        if (actionListener != null) {
            actionListener.onClick(view);
        }
    }

    private void onSecondaryClick(View view) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutActionDialog, null);
        TextView primaryText = view.findViewById(R.id.dialog_button_ok);
        TextView secondaryText = view.findViewById(R.id.dialog_button_cancel);
        primaryText.setOnClickListener(view1 -> onPrimaryClick(view1));
        secondaryText.setOnClickListener(view1 -> onSecondaryClick(view1));
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }
}
