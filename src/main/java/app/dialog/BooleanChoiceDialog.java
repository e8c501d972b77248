/*
 * A bottom-anchored dialog lets the user pick one of two options and reports the pick only when it
 * differs from the listener's current value. createContentView seeds one shared boolean from
 * listener.isChecked(), and each option tap rewrites that boolean and refreshes both icons.
 * Confirm compares the boolean with isChecked() again before calling onSelected. The mode given at
 * construction changes only the two option labels.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.R;
import base.BaseDialog;

public class BooleanChoiceDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Picks the label pair: 1 and 2 each have their own strings, and any other value gets a third,
     * mixed pair.
     */
    private final int mode;
    private final BooleanChoiceListener listener;
    /**
     * True means option 1 is chosen and false means option 2. updateIcons always marks exactly one
     * of the two icons selected.
     */
    private boolean selected;
    private ImageView option1Icon;
    private ImageView option2Icon;

    public BooleanChoiceDialog(Context context, int mode, BooleanChoiceListener listener) {
        super(context);
        this.mode = mode;
        this.listener = listener;
    }

    private void updateIcons() {
        option1Icon.setSelected(selected);
        option2Icon.setSelected(!selected);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_boolean_choice, null);

        view.findViewById(R.id.option1_layout).setOnClickListener(this);
        view.findViewById(R.id.option2_layout).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        option1Icon = view.findViewById(R.id.option1_icon);
        option2Icon = view.findViewById(R.id.option2_icon);
        TextView option1Text = view.findViewById(R.id.option1_text);
        TextView option2Text = view.findViewById(R.id.option2_text);

        if (mode == 1) {
            option1Text.setText(context.getString(R.string.dialog_show_description));
            option2Text.setText(context.getString(R.string.dialog_hide_description));
        } else if (mode == 2) {
            option1Text.setText(context.getString(R.string.dialog_show_anyway));
            option2Text.setText(context.getString(R.string.dialog_not_show_again));
        } else {
            option1Text.setText(context.getString(R.string.dialog_show_anyway));
            option2Text.setText(context.getString(R.string.dialog_hide_description));
        }

        // The initial state comes from the listener, so isChecked() returning true opens with
        // option 1 selected.
        selected = listener.isChecked();
        updateIcons();
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.option1_layout) {
            selected = true;
            updateIcons();
        } else if (id == R.id.option2_layout) {
            selected = false;
            updateIcons();
        } else if (id == R.id.btn_confirm) {
            // The callback is skipped when nothing changed. If isChecked() is true and the user
            // confirms with option 1 still selected, onSelected is not called, but the dialog
            // still closes.
            if (selected != listener.isChecked()) {
                listener.onSelected(selected);
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    /**
     * isChecked supplies the current value, used both to seed the selection and to compare on
     * confirm; onSelected receives the new value.
     */
    public interface BooleanChoiceListener {
        void onSelected(boolean isChecked);
        boolean isChecked();
    }
}
