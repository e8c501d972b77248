/*
 * Lets the user pick a sleep timer length and reports it through TimeSelectListener when OK is
 * pressed. The choices are preset rows (0, 30 or 60 minutes, or -1 for the end row) or a typed
 * custom minute count. selectedMinutes is the single state value, and updateSelection maps it onto
 * exactly one checked ColorImageView. Typing or tapping the custom row marks the custom option
 * without changing selectedMinutes. The option views are bound only in createContentView, so every
 * selection helper needs that method to have run first.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.module.theme.view.ColorImageView;

import base.BaseDialog;

import skin.ThemeRegistry;

import util.ToastUtil;

import app.gallery.actions.DefaultValues;

import app.resources.ColorRes;
import resourceids.LayoutIds;
import resourceids.StringIds;
import app.resources.ViewIds;

public class SleepTimerDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    /**
     * Receives the chosen minutes after the dialog has been dismissed: -1 for the end row,
     * otherwise the preset or parsed custom value.
     */
    public interface TimeSelectListener {
        void onTimeSelected(int minutes);
    }

    private ColorImageView zeroOption;
    private ColorImageView thirtyOption;
    private ColorImageView sixtyOption;
    private ColorImageView endOption;
    private ColorImageView customOption;
    private EditText minuteInput;

    private final TimeSelectListener listener;
    /**
     * Encodes the choice: -1, 0, 30 and 60 match the preset rows, and any other value means the
     * custom row; a typed custom value is stored here only on OK.
     */
    private int selectedMinutes;

    public SleepTimerDialog(Context context, TimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Marks only the custom row and leaves selectedMinutes as is; the custom value is read from
     * minuteInput only on OK.
     */
    private void selectCustom() {
        clearSelection();
        customOption.setSelected(true);
    }

    private void updateSelection() {
        clearSelection();
        ColorImageView target;
        // Any value outside -1, 0, 30 and 60 falls to the custom row, so 45 checks customOption.
        switch (selectedMinutes) {
            case -1:
                target = endOption;
                break;
            case 0:
                target = zeroOption;
                break;
            case 30:
                target = thirtyOption;
                break;
            case 60:
                target = sixtyOption;
                break;
            default:
                target = customOption;
                break;
        }
        target.setSelected(true);
    }

    private void clearSelection() {
        zeroOption.setSelected(false);
        thirtyOption.setSelected(false);
        sixtyOption.setSelected(false);
        customOption.setSelected(false);
        endOption.setSelected(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to the minute field, including the prefill set in createContentView, moves the
        // check mark to the custom row.
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(LayoutIds.layout_sleep_timer, null);
        root.findViewById(ViewIds.id_0min).setOnClickListener(this);
        root.findViewById(ViewIds.id_30min).setOnClickListener(this);
        root.findViewById(ViewIds.id_60min).setOnClickListener(this);
        root.findViewById(ViewIds.id_end).setOnClickListener(this);
        root.findViewById(ViewIds.id_custom).setOnClickListener(this);
        root.findViewById(ViewIds.ok).setOnClickListener(this);
        root.findViewById(ViewIds.cancel).setOnClickListener(this);

        zeroOption = root.findViewById(ViewIds.id_0min_ok);
        thirtyOption = root.findViewById(ViewIds.id_30min_ok);
        sixtyOption = root.findViewById(ViewIds.id_60min_ok);
        endOption = root.findViewById(ViewIds.id_end_ok);
        customOption =  root.findViewById(ViewIds.id_custom_ok);
        minuteInput = root.findViewById(ViewIds.id_input_minute);

        // The text selection highlight follows the current theme's dark or light variant.
        if (ThemeRegistry.getInstance().getTheme().isDark()) {
            minuteInput.setHighlightColor(minuteInput.getResources().getColor(ColorRes.colorHighlightDark));
        } else {
            minuteInput.setHighlightColor(minuteInput.getResources().getColor(ColorRes.colorHighlightLight));
        }

        minuteInput.addTextChangedListener(this);
        // The starting choice comes from DefaultValues.defaultTrashTime; if it is not a preset,
        // the custom row is checked and its number is prefilled below.
        selectedMinutes = DefaultValues.defaultTrashTime;
        updateSelection();

        if (customOption.isSelected()) {
            minuteInput.setText(String.valueOf(selectedMinutes));
            // Selecting all on focus lets a tap replace the prefilled number instead of appending
            // to it.
            minuteInput.setSelectAllOnFocus(true);
        }

        return root;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.id_0min) {
            selectedMinutes = 0;
        } else if (id == ViewIds.id_30min) {
            selectedMinutes = 30;
        } else if (id == ViewIds.id_60min) {
            selectedMinutes = 60;
        } else if (id == ViewIds.id_custom) {
            // Returns before updateSelection, which would otherwise move the check back to the row
            // matching selectedMinutes.
            selectCustom();
            return;
        } else if (id == ViewIds.id_end) {
            selectedMinutes = -1;
        } else if (id == ViewIds.ok) {
            // When the custom row is checked, the typed text replaces selectedMinutes, so "45"
            // gives 45. Empty or non-numeric text fails to parse and stays 0, which shows the
            // invalid toast and keeps the dialog open. A checked preset row sends selectedMinutes
            // unchanged.
            if (customOption.isSelected()) {
                int minutes = 0;
                try {
                    minutes = Integer.parseInt(minuteInput.getText().toString());
                } catch (Exception ignored) {
                }
                if (minutes == 0) {
                    ToastUtil.show(context, StringIds.invalid);
                    return;
                }
                selectedMinutes = minutes;
            }
            // Dismisses first and then notifies, so the listener runs with the dialog already
            // closed.
            dismiss();
            if (listener != null) {
                listener.onTimeSelected(selectedMinutes);
            }
            return;
        } else if (id == ViewIds.cancel) {
            dismiss();
            return;
        } else {
            // Clicks from unrecognized views change nothing.
            return;
        }

        // Reached only for the four preset rows, each of which sets selectedMinutes above.
        updateSelection();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
