/*
 * Lets the user pick a fast-forward step from six fixed second values and saves it in
 * VideoPreferences. Four parallel arrays hold, by index, the clickable row, its label, its check
 * mark and its value, so index 2 is the 15-second row. All four arrays must keep the same length
 * and order. The pending choice lives in selectedValue: it starts from the stored preference,
 * changes on each row tap, and is saved and reported to the listener only when OK is pressed.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import base.BaseDialog;

import app.player.VideoPreferences;
import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;

public class DurationDialog extends BaseDialog implements View.OnClickListener {
    private static final int[] optionIds = new int[]{ViewIds.duration_5, ViewIds.duration_10, ViewIds.duration_15, ViewIds.duration_20, ViewIds.duration_30, ViewIds.duration_60};
    private static final int[] labelIds = new int[]{ViewIds.duration_5_text, ViewIds.duration_10_text, ViewIds.duration_15_text, ViewIds.duration_20_text, ViewIds.duration_30_text, ViewIds.duration_60_text};
    private static final int[] valueViewIds = new int[]{ViewIds.duration_5_check, ViewIds.duration_10_check, ViewIds.duration_15_check, ViewIds.duration_20_check, ViewIds.duration_30_check, ViewIds.duration_60_check};
    /**
     * Order must match the three id arrays above, since labels and check marks are looked up by
     * the same index.
     */
    private static final int[] durationValues = new int[]{5, 10, 15, 20, 30, 60};
    private final OnDurationSelectedListener listener;
    /**
     * Value shown as checked. If the stored preference is not one of the six values, no row starts
     * checked.
     */
    private int selectedValue;


    public DurationDialog(Context context, OnDurationSelectedListener onDurationSelectedListener) {
        super(context);
        listener = onDurationSelectedListener;
        selectedValue = VideoPreferences.getInstance().getFastForwardTime();
    }

    private void updateSelection(View view) {
        int i = 0;
        while (true) {
            int[] iArr = durationValues;
            if (i < iArr.length) {
                ColorImageView imageView = view.findViewById(valueViewIds[i]);
                // Walks all six entries and checks only the row whose value equals selectedValue,
                // clearing the rest; for example, selectedValue 20 checks index 3.
                imageView.setSelected(selectedValue == iArr[i]);
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    protected int getGravity() {
        return 81;
    }


    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(Layouts.dialog_duration, null);
        for (int id : optionIds) {
            inflate.findViewById(id).setOnClickListener(this);
        }
        // Each label is formatted from the seconds string resource with its value, so index 0
        // shows 5.
        for (int i = 0; i < labelIds.length; i++) {
            ((TextView) inflate.findViewById(labelIds[i])).setText(context.getString(Strings.duration_seconds, Integer.valueOf(durationValues[i])));
        }
        inflate.findViewById(ViewIds.dialog_ok).setOnClickListener(this);
        inflate.findViewById(ViewIds.dialog_close).setOnClickListener(this);
        updateSelection(inflate);
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == ViewIds.duration_5) {
            selectedValue = 5;
            // Uses contentView, the field inherited from BaseDialog, because this class does not
            // keep the inflated view itself.
            updateSelection(contentView);
        } else if (i == ViewIds.duration_10) {
            selectedValue = 10;
            updateSelection(contentView);
        } else if (i == ViewIds.duration_15) {
            selectedValue = 15;
            updateSelection(contentView);
        } else if (i == ViewIds.duration_20) {
            selectedValue = 20;
            updateSelection(contentView);
        } else if (i == ViewIds.duration_30) {
            selectedValue = 30;
            updateSelection(contentView);
        } else if (i == ViewIds.duration_60) {
            selectedValue = 60;
            updateSelection(contentView);
        } else if (i == ViewIds.dialog_ok) {
            confirmSelection();
        } else if (i == ViewIds.dialog_close) {
            dismiss();
        }
    }

    private void confirmSelection() {
        // Saved before the listener is called, so the listener can read the new value from
        // VideoPreferences. Pressing close discards the choice.
        VideoPreferences.getInstance().setFastForwardTime(selectedValue);
        if (listener != null) {
            listener.onDurationSelected(selectedValue);
        }
        dismiss();
    }

    public interface OnDurationSelectedListener {
        void onDurationSelected(int i);
    }
}
