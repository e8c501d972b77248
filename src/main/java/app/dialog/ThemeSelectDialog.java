/*
 * Lets the user pick one of three video resume modes and saves it as the play resume type in
 * VideoPreferences. The stored value is loaded into selectedIndex when the dialog is built.
 * createContentView binds three icons and marks the current one, and row taps move the mark.
 * Confirm saves the index and passes the listener a label taken from
 * VideoLayoutHelper.orientationIconIds at that index; cancel closes without saving.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import base.BaseDialog;

import app.player.VideoLayoutHelper;
import app.player.VideoPreferences;

import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

public class ThemeSelectDialog extends BaseDialog implements View.OnClickListener {

    public interface SelectListener {
        void onColorSelected(String selectedType);
    }

    private final SelectListener listener;
    /**
     * Expected to be 0, 1 or 2. A stored resume type outside that range leaves all icons unmarked.
     */
    private int selectedIndex;
    private ColorImageView firstColorView, secondColorView, thirdColorView;

    public ThemeSelectDialog(Context host, SelectListener listener) {
        super(host);
        this.listener = listener;
        selectedIndex = VideoPreferences.getInstance().getPlayResumeType();
    }

    /**
     * Marks only the selected state, not the checked state. It needs the views bound by
     * createContentView.
     */
    private void updateSelection() {
        // Every icon is cleared first, so exactly one mark remains. For an out-of-range index the
        // default branch returns with all icons cleared.
        clearSelection();
        ColorImageView target;
        switch (selectedIndex) {
            case 0:
                target = firstColorView;
                break;
            case 1:
                target = secondColorView;
                break;
            case 2:
                target = thirdColorView;
                break;
            default:
                return;
        }
        target.setSelected(true);
    }

    private void clearSelection() {
        firstColorView.setSelected(false);
        secondColorView.setSelected(false);
        thirdColorView.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutThemeSelect, null);

        root.findViewById(ResourceIds2.resumeModeFirst).setOnClickListener(this);
        root.findViewById(ResourceIds2.resumeModeSecond).setOnClickListener(this);
        root.findViewById(ResourceIds2.resumeModeThird).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(this);
        root.findViewById(ResourceIds2.dialogCancel).setOnClickListener(this);

        firstColorView = root.findViewById(ResourceIds2.resumeModeFirstIcon);
        secondColorView = root.findViewById(ResourceIds2.resumeModeSecondIcon);
        thirdColorView = root.findViewById(ResourceIds2.resumeModeThirdIcon);

        // This runs after the three icon fields are bound, because updateSelection dereferences
        // them.
        updateSelection();
        return root;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER | Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.resumeModeFirst) {
            selectedIndex = 0;
            updateSelection();
        } else if (id == ResourceIds2.resumeModeSecond) {
            selectedIndex = 1;
            updateSelection();
        } else if (id == ResourceIds2.resumeModeThird) {
            selectedIndex = 2;
            updateSelection();
        } else if (id == ResourceIds2.dialogConfirm) {
            // The choice is saved before the listener check, so it persists even without a
            // listener.
            VideoPreferences.getInstance().setPlayResumeType(selectedIndex);
            if (listener != null) {
                // The label is read from orientationIconIds by the same index, so that array must
                // line up with these three rows.
                String label = context.getString(VideoLayoutHelper.orientationIconIds[selectedIndex]);
                listener.onColorSelected(label);
            }
            dismiss();
        } else if (id == ResourceIds2.dialogCancel) {
            // Cancel only closes the dialog. The stored resume type keeps its previous value.
            dismiss();
        }
    }
}
