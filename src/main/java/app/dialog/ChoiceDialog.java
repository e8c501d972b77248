/*
 * Shows a bottom-anchored dialog with two options and reports which one was tapped through an
 * IntCallback, passing 2 or 1 to onIndexChanged before closing.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import app.dialog2.IntCallback;

import app.resources.Ids;
import app.resources.Layouts;

public class ChoiceDialog extends BaseDialog implements View.OnClickListener {
    private final IntCallback listener;

    public ChoiceDialog(Context context, IntCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_choice, null);
        dialogView.findViewById(Ids.choice_option_2).setOnClickListener(this);
        dialogView.findViewById(Ids.choice_option_1).setOnClickListener(this);
        return dialogView;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View view) {
        // A null listener is allowed; the click still closes the dialog below.
        if (listener != null) {
            if (view.getId() == Ids.choice_option_2) {
                listener.onIndexChanged(2);
            } else if (view.getId() == Ids.choice_option_1) {
                listener.onIndexChanged(1);
            }
        }
        // Reached for every click on either option, so each tap both reports and closes.
        dismiss();
    }
}
