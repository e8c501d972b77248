/*
 * Bottom-anchored picker of four options built around one pending index, selectedOption, seeded
 * from SettingsStore's slide mode. Option taps only move the index and the highlight. OK persists
 * the index with setSlideMode, passes the localised name from PickerNames.optionNames to the
 * listener and dismisses, while cancel dismisses without saving.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.actions.SettingsStore;
import app.resources.R;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

import picker.PickerNames;

public class OptionPickerDialog extends BaseDialog implements View.OnClickListener {
    private ColorImageView optionView0;
    private ColorImageView optionView1;
    private ColorImageView optionView2;
    private ColorImageView optionView3;
    private final OnOptionSelectListener listener;
    /**
     * Pending choice: 0 to 3 selects a view, any other value selects none, and nothing is saved
     * until OK.
     */
    private int selectedOption;

    public interface OnOptionSelectListener {
        void onOptionSelected(String optionName);
    }

    public OptionPickerDialog(Context context, OnOptionSelectListener listener) {
        super(context);
        this.listener = listener;
        this.selectedOption = SettingsStore.getInstance().getSlideMode();
    }

    private void updateSelection() {
        clearSelection();
        int i = this.selectedOption;
        // Index 0 maps to optionView0 and so on up to index 3 mapping to optionView3. For example,
        // a stored mode of 4 fails every test and falls through to null.
        ColorImageView target = i != 0 ? i != 1 ? i != 2 ? i != 3 ? null : this.optionView3 : this.optionView2 : this.optionView1 : this.optionView0;
        if (target != null) {
            target.setSelected(true);
        }
    }

    /**
     * Needs the four views assigned in createContentView, so updateSelection must not run earlier.
     */
    private void clearSelection() {
        this.optionView0.setSelected(false);
        this.optionView1.setSelected(false);
        this.optionView2.setSelected(false);
        this.optionView3.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutOptionPicker, null);
        contentView.findViewById(R.id.model_0).setOnClickListener(this);
        contentView.findViewById(R.id.model_1).setOnClickListener(this);
        contentView.findViewById(R.id.model_2).setOnClickListener(this);
        contentView.findViewById(R.id.model_3).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        this.optionView0 = contentView.findViewById(R.id.model_image_0);
        this.optionView1 = contentView.findViewById(R.id.model_image_1);
        this.optionView2 = contentView.findViewById(R.id.model_image_2);
        this.optionView3 = contentView.findViewById(R.id.model_image_3);
        // Highlights the stored mode on first display.
        updateSelection();
        return contentView;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int index;
        // Ids here count from 0, so model_2 gives index 2.
        if (id == R.id.model_0) {
            index = 0;
        } else if (id == R.id.model_1) {
            index = 1;
        } else if (id == R.id.model_2) {
            index = 2;
        } else if (id == R.id.model_3) {
            index = 3;
        } else if (id == R.id.dialog_ok) {
            // The same index is used to index PickerNames.optionNames, so it must lie inside that
            // array.
            SettingsStore.getInstance().setSlideMode(this.selectedOption);
            if (this.listener != null) {
                this.listener.onOptionSelected(context.getString(PickerNames.optionNames[this.selectedOption]));
            }
            dismiss();
            return;
        } else if (id != R.id.dialog_cancel) {
            return;
        } else {
            dismiss();
            return;
        }
        // Only option taps get here, because OK and cancel return above.
        this.selectedOption = index;
        updateSelection();
    }
}
