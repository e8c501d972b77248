/*
 * A bottom-anchored removal confirmation shows a count-and-name message with a tick box. Ticking
 * swaps the message between its selected and unselected wording, and confirm dismisses and reports
 * whether the tick was on. The message view and tick icon exist only as createContentView locals,
 * which the click lambdas capture.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.resources.R;
import base.BaseDialog;

public class SelectItemDialog extends BaseDialog {
    /**
     * Chooses singular wording for 1 or less and plural above 1; for example, 3 picks the plural
     * strings. Count and name fill the format either way.
     */
    private final int count;
    private final String name;
    private final SelectListener listener;

    public SelectItemDialog(Context context, int count, String name, SelectListener listener) {
        super(context);
        this.count = count;
        this.name = name;
        this.listener = listener;
    }

    private void toggleSelection(ColorImageView checkIcon, TextView messageText, View view) {
        // Toggles from the icon's selected flag, which confirm later reads. Checked is set
        // alongside it so the two states agree.
        boolean isSelected = !checkIcon.isSelected();
        checkIcon.setSelected(isSelected);
        checkIcon.setChecked(isSelected);
        String message = isSelected
                ? context.getString(count > 1 ? R.string.delete_dialog_select_message_plural_selected : R.string.delete_dialog_select_message_singular_selected, count, name)
                : context.getString(count > 1 ? R.string.delete_dialog_select_message_plural_not_selected : R.string.delete_dialog_select_message_singular_not_selected, count, name);
        messageText.setText(message);
    }

    private void onConfirm(ColorImageView checkIcon, View view) {
        dismiss();
        if (listener != null) {
            // Reports the tick state as it is at the moment of the tap; a null listener is
            // skipped.
            listener.onSelected(checkIcon.isSelected());
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_select_item, null);
        TextView messageText = dialogView.findViewById(R.id.dialog_message);
        TextView titleText = dialogView.findViewById(R.id.dialog_title);
        titleText.setText(context.getString(R.string.common_remove_from_device));
        messageText.setText(context.getString(count > 1 ? R.string.delete_dialog_select_message_plural_not_selected : R.string.delete_dialog_select_message_singular_not_selected, count, name));

        ColorImageView checkIcon = dialogView.findViewById(R.id.dialog_icon_check);
        // Starts unticked, matching the not-selected message set above.
        checkIcon.setChecked(false);

        checkIcon.setOnClickListener(v -> toggleSelection(checkIcon, messageText, v));

        View confirmButton = dialogView.findViewById(R.id.dialog_confirm);
        confirmButton.setOnClickListener(v -> onConfirm(checkIcon, v));

        View cancelButton = dialogView.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(v -> onCancel(v));

        return dialogView;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * isSelected is true when the tick was on at confirm.
     */
    public interface SelectListener {
        void onSelected(boolean isSelected);
    }
}
