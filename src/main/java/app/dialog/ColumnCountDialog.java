/*
 * Lets the user pick a slide time, either the auto-slide or the plain one depending on
 * isWideRange, from presets 3, 5, 8, 10 and 15 or a typed custom value. The chosen number lives in
 * selectedCount; updateSelection maps it to exactly one checked row, and typing in the custom
 * field moves the check to the custom row. On confirm the value is written to both the static
 * DefaultValues field and SettingsStore, then passed to the listener before the dialog closes;
 * cancel closes without saving.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;

import base.BaseDialog;

import util.ToastUtil;

import skin.ThemeRegistry;

import app.resources.Colors;
import app.resources.Ids;
import app.resources.R;
import app.resources.Strings;

public class ColumnCountDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    /**
     * True edits the auto-slide time with a three-digit custom field, false the slide time with a
     * two-digit one.
     */
    private final boolean isWideRange;
    /**
     * Current choice; holds the preset value, or the stored value when it matches no preset. A
     * typed custom value replaces it only in confirm.
     */
    private int selectedCount;
    private ColorImageView count3View;
    private ColorImageView count5View;
    private ColorImageView count8View;
    private ColorImageView count10View;
    private ColorImageView count15View;
    private ColorImageView customCountView;
    private EditText customCountInput;
    private final OnCountSelectedListener listener;

    public ColumnCountDialog(Context context, boolean isWideRange, OnCountSelectedListener listener) {
        super(context);
        this.isWideRange = isWideRange;
        this.listener = listener;
    }

    /**
     * Checks only the custom row without touching selectedCount, so confirm must read the number
     * from the input field.
     */
    private void selectCustom() {
        clearSelection();
        customCountView.setSelected(true);
        customCountView.setChecked(true);
    }

    /**
     * Any value other than the five presets falls to the custom row; for example a stored time of
     * 7 checks the custom row.
     */
    private void updateSelection() {
        clearSelection();
        switch (selectedCount) {
            case 3:
                count3View.setSelected(true);
                count3View.setChecked(true);
                break;
            case 5:
                count5View.setSelected(true);
                count5View.setChecked(true);
                break;
            case 8:
                count8View.setSelected(true);
                count8View.setChecked(true);
                break;
            case 10:
                count10View.setSelected(true);
                count10View.setChecked(true);
                break;
            case 15:
                count15View.setSelected(true);
                count15View.setChecked(true);
                break;
            default:
                customCountView.setSelected(true);
                customCountView.setChecked(true);
                break;
        }
    }

    /**
     * Both selected and checked states are reset on every row, since confirm tests
     * customCountView.isSelected() to decide where the value comes from.
     */
    private void clearSelection() {
        count3View.setSelected(false);
        count5View.setSelected(false);
        count8View.setSelected(false);
        count10View.setSelected(false);
        count15View.setSelected(false);
        customCountView.setSelected(false);
        count3View.setChecked(false);
        count5View.setChecked(false);
        count8View.setChecked(false);
        count10View.setChecked(false);
        count15View.setChecked(false);
        customCountView.setChecked(false);
    }

    private void confirm() {
        // Custom wins over selectedCount: the typed text is parsed and used instead.
        if (customCountView.isSelected()) {
            int customValue = 0;
            try {
                // Empty or non-numeric text throws here and leaves customValue at 0.
                customValue = Integer.parseInt(customCountInput.getText().toString());
            } catch (Exception ignored) {
            }
            // Zero, whether typed or from a failed parse, shows a toast and keeps the dialog open
            // without saving.
            if (customValue == 0) {
                ToastUtil.show(context, Strings.invalid_number);
                return;
            }
            selectedCount = customValue;
        }
        // The in-memory default and the persisted setting are written together so they stay equal.
        if (isWideRange) {
            DefaultValues.defaultAutoSlideTime = selectedCount;
            SettingsStore.getInstance().setAutoSlideTime(DefaultValues.defaultAutoSlideTime);
        } else {
            DefaultValues.defaultSlideTime = selectedCount;
            SettingsStore.getInstance().setSlideTime(DefaultValues.defaultSlideTime);
        }
        if (listener != null) {
            listener.onSelected(selectedCount);
        }
        dismiss();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit to the custom field, including the programmatic setText during creation, moves
        // the check to the custom row.
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layouts_a_slide_time, null);
        TextView titleView = view.findViewById(Ids.dialog_title);
        titleView.setText(isWideRange ? Strings.auto_slide_time : Strings.slide_time);
        view.findViewById(Ids.count_3_layout).setOnClickListener(this);
        view.findViewById(Ids.count_5_layout).setOnClickListener(this);
        view.findViewById(Ids.count_8_layout).setOnClickListener(this);
        view.findViewById(Ids.count_10_layout).setOnClickListener(this);
        view.findViewById(Ids.count_15_layout).setOnClickListener(this);
        view.findViewById(Ids.count_custom_layout).setOnClickListener(this);
        view.findViewById(Ids.dialog_confirm).setOnClickListener(this);
        view.findViewById(Ids.dialog_cancel).setOnClickListener(this);
        count3View = view.findViewById(Ids.count_3_check);
        count5View = view.findViewById(Ids.count_5_check);
        count8View = view.findViewById(Ids.count_8_check);
        count10View = view.findViewById(Ids.count_10_check);
        count15View = view.findViewById(Ids.count_15_check);
        customCountView = view.findViewById(Ids.count_custom_check);
        customCountInput = view.findViewById(Ids.count_custom_input);
        // The highlight colour follows whether the current theme is dark.
        customCountInput.setHighlightColor(ThemeRegistry.getInstance().getTheme().isDark()
                ? customCountView.getResources().getColor(Colors.highlight_dark)
                : customCountView.getResources().getColor(Colors.highlight_light));
        customCountInput.addTextChangedListener(this);
        int maxLength;
        // The stored value seeds selectedCount, and the length filter limits the custom field to 3
        // digits (up to 999) or 2 digits (up to 99), matching the hint text.
        if (isWideRange) {
            selectedCount = DefaultValues.defaultAutoSlideTime;
            customCountInput.setHint("1-999");
            maxLength = 3;
        } else {
            selectedCount = DefaultValues.defaultSlideTime;
            customCountInput.setHint("1-99");
            maxLength = 2;
        }
        InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
        customCountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        customCountInput.setFilters(filter);
        // Must run after the row views are looked up, because it dereferences all six of them.
        updateSelection();
        // When the stored value isn't a preset, it is shown in the custom field, for example "7",
        // and selected on focus so typing replaces it.
        if (customCountView.isSelected()) {
            customCountInput.setText(String.valueOf(selectedCount));
            customCountInput.setSelectAllOnFocus(true);
        }
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.count_3_layout) {
            selectedCount = 3;
            updateSelection();
        } else if (view.getId() == Ids.count_5_layout) {
            selectedCount = 5;
            updateSelection();
        } else if (view.getId() == Ids.count_8_layout) {
            selectedCount = 8;
            updateSelection();
        } else if (view.getId() == Ids.count_10_layout) {
            selectedCount = 10;
            updateSelection();
        } else if (view.getId() == Ids.count_15_layout) {
            selectedCount = 15;
            updateSelection();
        } else if (view.getId() == Ids.count_custom_layout) {
            // Only moves the check; the number comes from the input field when confirmed.
            selectCustom();
        } else if (view.getId() == Ids.dialog_confirm) {
            confirm();
        } else if (view.getId() == Ids.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public interface OnCountSelectedListener {
        void onSelected(int count);
    }
}
