/*
 * Bottom-anchored picker of six swatches whose index is kept in selectedColor, seeded from
 * SettingsStore's slide animation type. Tapping a swatch only changes that index and moves the
 * highlight through updateSelection. OK writes the index back to SettingsStore, hands the listener
 * the localised name from PickerNames.colorNames at that index, and dismisses, while cancel
 * dismisses without saving. updateSelection relies on the six views found in createContentView, so
 * it must not run before that.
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

public class ColorPickerDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Highlight views for indexes 0 to 5, assigned only in createContentView.
     */
    private ColorImageView colorView0;
    private ColorImageView colorView1;
    private ColorImageView colorView2;
    private ColorImageView colorView3;
    private ColorImageView colorView4;
    private ColorImageView colorView5;
    private final OnColorSelectListener listener;
    /**
     * Pending index, 0 to 5 for a highlighted swatch. It reaches SettingsStore only when OK is
     * tapped.
     */
    private int selectedColor;

    public interface OnColorSelectListener {
        void onColorSelected(String colorName);
    }

    public ColorPickerDialog(Context context, OnColorSelectListener listener) {
        super(context);
        this.listener = listener;
        this.selectedColor = SettingsStore.getInstance().getSlideAnimType();
    }

    /**
     * Clears every highlight, then lights the view whose number equals the index. For example,
     * index 2 lights colorView2, while any value outside 0 to 5 maps to null and leaves none lit.
     */
    private void updateSelection() {
        clearSelection();
        int i = this.selectedColor;
        ColorImageView target = i != 0 ? i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? null : this.colorView5 : this.colorView4 : this.colorView3 : this.colorView2 : this.colorView1 : this.colorView0;
        if (target != null) {
            target.setSelected(true);
        }
    }

    private void clearSelection() {
        this.colorView0.setSelected(false);
        this.colorView1.setSelected(false);
        this.colorView2.setSelected(false);
        this.colorView3.setSelected(false);
        this.colorView4.setSelected(false);
        this.colorView5.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutColorPicker, null);
        contentView.findViewById(R.id.model_bg_1).setOnClickListener(this);
        contentView.findViewById(R.id.model_bg_2).setOnClickListener(this);
        contentView.findViewById(R.id.model_bg_3).setOnClickListener(this);
        contentView.findViewById(R.id.model_bg_4).setOnClickListener(this);
        contentView.findViewById(R.id.model_bg_5).setOnClickListener(this);
        contentView.findViewById(R.id.model_bg_6).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        this.colorView0 = contentView.findViewById(R.id.model_sub_image_0);
        this.colorView1 = contentView.findViewById(R.id.model_sub_image_1);
        this.colorView2 = contentView.findViewById(R.id.model_sub_image_2);
        this.colorView3 = contentView.findViewById(R.id.model_sub_image_3);
        this.colorView4 = contentView.findViewById(R.id.model_sub_image_4);
        this.colorView5 = contentView.findViewById(R.id.model_sub_image_5);
        // Shows the stored choice as soon as the views exist.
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
        // Swatch ids map to indexes one lower, so model_bg_3 becomes 2.
        if (id == R.id.model_bg_1) {
            index = 0;
        } else if (id == R.id.model_bg_2) {
            index = 1;
        } else if (id == R.id.model_bg_3) {
            index = 2;
        } else if (id == R.id.model_bg_4) {
            index = 3;
        } else if (id == R.id.model_bg_5) {
            index = 4;
        } else if (id == R.id.model_bg_6) {
            index = 5;
        } else if (id == R.id.dialog_ok) {
            // The index is saved as is and also used to index PickerNames.colorNames, so it must
            // lie within that array.
            SettingsStore.getInstance().setSlideAnimType(this.selectedColor);
            if (this.listener != null) {
                this.listener.onColorSelected(context.getString(PickerNames.colorNames[this.selectedColor]));
            }
            dismiss();
            return;
        } else if (id != R.id.dialog_cancel) {
            return;
        } else {
            dismiss();
            return;
        }
        // Only the six swatch branches reach this point; every other branch returns above.
        this.selectedColor = index;
        updateSelection();
    }
}
