/*
 * Lets the user pick one of four modes and a two-state flag, both stored in SettingsStore as the
 * private folder sort type and its reverse flag. createContentView loads the stored values into
 * working fields, clicks edit those fields, and refreshSelection repaints the icons and buttons.
 * Confirm writes back only the values that differ before posting a single change event.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import app.gallery.actions.SettingsStore;

import event.ChangeEvents;
import event.EventBus;

public class PlayModeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * iconOn and iconOff show repeatEnabled as true or false; they are the descending and
     * ascending icons of the layout.
     */
    private ImageView iconOn;
    private ImageView iconOff;
    private ImageView modeIcon3;
    private ImageView modeIcon1;
    private ImageView modeIcon2;
    private ImageView modeIcon4;
    private View leftButton;
    private View rightButton;
    /**
     * Values 1 to 4 match the four options; any other value leaves no option selected and keeps
     * the order buttons enabled.
     */
    private int mode;
    private boolean repeatEnabled;

    public PlayModeDialog(Context context) {
        super(context);
    }

    private void refreshSelection() {
        modeIcon3.setSelected(false);
        modeIcon1.setSelected(false);
        modeIcon2.setSelected(false);
        modeIcon4.setSelected(false);

        iconOff.setSelected(!repeatEnabled);
        iconOn.setSelected(repeatEnabled);
        switch (mode) {
            case 1:
                modeIcon1.setSelected(true);
                break;
            case 2:
                modeIcon2.setSelected(true);
                break;
            case 3:
                modeIcon3.setSelected(true);
                break;
            case 4:
                modeIcon4.setSelected(true);
                break;
        }

        // Mode 4 has no order, so both order buttons are disabled and dimmed
        boolean enable = mode != 4;
        leftButton.setEnabled(enable);
        leftButton.setAlpha(enable ? 1f : 0.3f);

        rightButton.setEnabled(enable);
        rightButton.setAlpha(enable ? 1f : 0.3f);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.dialogPlayMode, null);
        // Read on each content build, so the dialog starts from the stored settings.
        mode = SettingsStore.getInstance().getPrivateFolderSortType();
        repeatEnabled = SettingsStore.getInstance().isPrivacyFolderSortReverse();
        view.findViewById(ResourceIds2.modeOption3).setOnClickListener(this);
        // Mode 1 uses the sortOption1 id, and onClick and the icon lookup use that same id.
        view.findViewById(ResourceIds2.sortOption1).setOnClickListener(this);
        view.findViewById(ResourceIds2.modeOption2).setOnClickListener(this);
        view.findViewById(ResourceIds2.modeOption4).setOnClickListener(this);
        // Kept as fields so refreshSelection can enable or dim them.
        leftButton = view.findViewById(ResourceIds2.orderAscending);
        leftButton.setOnClickListener(this);
        rightButton = view.findViewById(ResourceIds2.orderDescending);
        rightButton.setOnClickListener(this);
        view.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);
        modeIcon3 = (ImageView) view.findViewById(ResourceIds2.modeOption3Icon);
        modeIcon1 = (ImageView) view.findViewById(ResourceIds2.sortOption1Icon);
        modeIcon2 = (ImageView) view.findViewById(ResourceIds2.modeOption2Icon);
        modeIcon4 = (ImageView) view.findViewById(ResourceIds2.modeOption4Icon);
        iconOff = (ImageView) view.findViewById(ResourceIds2.orderAscendingIcon);
        iconOn = (ImageView) view.findViewById(ResourceIds2.orderDescendingIcon);

        refreshSelection();
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View v) {
        int idExit = v.getId();
        if (idExit == ResourceIds2.modeOption3) {
            mode = 3;
        } else if (idExit == ResourceIds2.sortOption1) {
            mode = 1;
        } else if (idExit == ResourceIds2.modeOption2) {
            mode = 2;
        } else if (idExit == ResourceIds2.modeOption4) {
            mode = 4;
        } else if (idExit == ResourceIds2.orderAscending) {
            // While mode 4 is selected these buttons are disabled and send no clicks, but the last
            // repeatEnabled value is still saved on confirm.
            repeatEnabled = false;
        } else if (idExit == ResourceIds2.orderDescending) {
            repeatEnabled = true;
        } else if (idExit == ResourceIds2.confirmButton) {
            boolean changed = false;
            // Example: with mode 2 stored and the flag off, choosing mode 4 and keeping the flag
            // writes only the type, and one event is posted.
            if (mode != SettingsStore.getInstance().getPrivateFolderSortType()) {
                SettingsStore.getInstance().setPrivateFolderSortType(mode);
                changed = true;
            }
            if (repeatEnabled != SettingsStore.getInstance().isPrivacyFolderSortReverse()) {
                // The flag is only toggled, so this runs just when the stored value differs,
                // leaving it equal to repeatEnabled.
                SettingsStore.getInstance().togglePrivacyFolderSortReverse();
                changed = true;
            }
            if (changed){
                EventBus.getInstance().post(ChangeEvents.create());
            }
            dismiss();
            return;
        } else if (idExit == ResourceIds2.cancelButton) {
            dismiss();
            return;
        } else {
            return;
        }
        // Reached only after a mode or order tap.
        refreshSelection();
    }

}
