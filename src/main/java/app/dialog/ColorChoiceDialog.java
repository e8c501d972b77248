/*
 * Lets the user pick one of three video loop modes, shown as icon rows, and saves the choice to
 * VideoPreferences. The constructor reads the stored loop type into selectedIndex.
 * createContentView binds the three icons and marks that index through updateSelection. Row clicks
 * only move the index and redraw the marks. Confirm writes the index back, passes a label string
 * to the listener and closes the dialog; cancel closes it without saving.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import base.BaseDialog;

import app.player.VideoPreferences;

import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

public class ColorChoiceDialog extends BaseDialog implements View.OnClickListener {

    public interface ChoiceListener {
        void onColorSelected(String selectedType);
    }

    private final ChoiceListener listener;
    /**
     * Expected to be 0, 1 or 2, matching the three rows. A stored loop type outside that range
     * leaves every icon cleared when the dialog opens.
     */
    private int selectedIndex;
    private ColorImageView firstColorView, secondColorView, thirdColorView;

    public ColorChoiceDialog(Context host, ChoiceListener listener) {
        super(host);
        this.listener = listener;
        selectedIndex = VideoPreferences.getInstance().getPlayLoopType();
    }

    /**
     * Leaves exactly one icon both selected and checked. It reads the three views, so it must run
     * only after createContentView has bound them.
     */
    private void updateSelection() {
        // Every icon is reset first, so the mark moves rather than piling up. For an out-of-range
        // index the default branch returns after this reset, with nothing marked.
        clearSelection();
        ColorImageView target;
        switch (selectedIndex) {
            case 0:
                firstColorView.setSelected(true);
                target = firstColorView;
                break;
            case 1:
                secondColorView.setSelected(true);
                target = secondColorView;
                break;
            case 2:
                thirdColorView.setSelected(true);
                target = thirdColorView;
                break;
            default:
                return;
        }
        // The checked state is set on the chosen icon alone, next to its selected state. Example:
        // index 1 leaves the second icon selected and checked and the other two cleared.
        target.setChecked(true);
    }

    private void clearSelection() {
        firstColorView.setSelected(false);
        secondColorView.setSelected(false);
        thirdColorView.setSelected(false);
        firstColorView.setChecked(false);
        secondColorView.setChecked(false);
        thirdColorView.setChecked(false);
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutColorChoice, null);

        root.findViewById(ResourceIds2.loopModeFirst).setOnClickListener(this);
        root.findViewById(ResourceIds2.loopModeSecond).setOnClickListener(this);
        root.findViewById(ResourceIds2.loopModeThird).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialogCancel).setOnClickListener(this);

        firstColorView = root.findViewById(ResourceIds2.loopModeFirstIcon);
        secondColorView = root.findViewById(ResourceIds2.loopModeSecondIcon);
        thirdColorView = root.findViewById(ResourceIds2.loopModeThirdIcon);

        // This runs after the three icon fields are assigned, because updateSelection reads them.
        updateSelection();
        return root;
    }

    @Override
    protected int getGravity() {
        // The dialog is placed horizontally centred at the bottom of the screen.
        return Gravity.CENTER | Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.loopModeFirst) {
            selectedIndex = 0;
            updateSelection();
        } else if (id == ResourceIds2.loopModeSecond) {
            selectedIndex = 1;
            updateSelection();
        } else if (id == ResourceIds2.loopModeThird) {
            selectedIndex = 2;
            updateSelection();
        } else if (id == ResourceIds2.dialogConfirm) {
            // The preference is written before the listener check, so the choice is saved even
            // when no listener was given.
            VideoPreferences.getInstance().setPlayLoopType(selectedIndex);
            if (listener != null) {
                // The label is looked up in VideoOverlayView.RATIO_TEXT_IDS by the same index, so
                // that array must line up with the three rows here.
                String label = context.getString(VideoOverlayView.RATIO_TEXT_IDS[selectedIndex]);
                listener.onColorSelected(label);
            }
            dismiss();
        } else if (id == ResourceIds2.dialogCancel) {
            // Cancel only closes the dialog. The stored loop type keeps its old value even if a
            // row was tapped.
            dismiss();
        }
    }
}
