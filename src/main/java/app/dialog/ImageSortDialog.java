/*
 * Lets the user pick an image sort type from 1 to 6, an ascending or descending order, and, when a
 * group is given, whether that group keeps its own sort. Clicks only change the working fields and
 * repaint the icons through refreshSelection; nothing is stored until confirm. Mode 0 shows a
 * reduced set and reads and writes only SettingsStore's private sort type. Other modes start from
 * the group's own sort when it has a positive type, otherwise from the global grid settings. On
 * confirm they write either the group through AlbumManager or the global settings, posting one
 * change event only if something changed.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.entity.GroupEntity;

import base.BaseDialog;

import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import app.gallery.actions.SettingsStore;

import event.ChangeEvents;
import event.EventBus;

import data.AlbumManager;

public class ImageSortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 0 selects the reduced layout; any other value gets the full set of options.
     */
    private final int mode;
    /**
     * Working values edited by clicks and persisted only when confirm is tapped.
     */
    private boolean sortDesc;
    private int sortType;
    private boolean groupSortEnabled;
    /**
     * The icon fields stay null until createContentView runs, so refreshSelection must not be
     * called earlier.
     */
    private ImageView sortIcon1;
    private ImageView sortIcon2;
    private ImageView sortIcon3;
    private ImageView sortIcon4;
    private ImageView sortIcon5;
    private ImageView sortIcon6;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    private ImageView groupSortIcon;
    /**
     * Null when the two-argument constructor is used; the per-group row is then hidden.
     */
    private GroupEntity group;

    public ImageSortDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    public ImageSortDialog(Context context, GroupEntity group, int mode) {
        this(context, mode);
        this.group = group;
    }


    /**
     * Clears all six type icons and then selects the one matching sortType, so a value outside 1
     * to 6 leaves none selected.
     */
    private void refreshSelection() {
        sortIcon1.setSelected(false);
        sortIcon2.setSelected(false);
        sortIcon3.setSelected(false);
        sortIcon4.setSelected(false);
        sortIcon5.setSelected(false);
        sortIcon6.setSelected(false);

        ascendingIcon.setSelected(!sortDesc);
        descendingIcon.setSelected(sortDesc);

        groupSortIcon.setSelected(groupSortEnabled);

        switch (sortType) {
            case 1:
                sortIcon1.setSelected(true);
                break;
            case 2:
                sortIcon2.setSelected(true);
                break;
            case 3:
                sortIcon3.setSelected(true);
                break;
            case 4:
                sortIcon4.setSelected(true);
                break;
            case 5:
                sortIcon5.setSelected(true);
                break;
            case 6:
                sortIcon6.setSelected(true);
                break;
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.dialogImageSort, null);
        // Mode 0 only offers a reduced set of sort types, without order or per-group options
        if (mode == 0) {
            // sortDesc is not read here and stays false; mode 0 never stores an order.
            sortType = SettingsStore.getInstance().getPrivateSortType();
            view.findViewById(ResourceIds2.sortOption3).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortOption4).setVisibility(View.GONE);

            view.findViewById(ResourceIds2.sortOption5).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.sortOption6).setVisibility(View.GONE);

            view.findViewById(ResourceIds2.orderTitle).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.orderAscending).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.orderDescending).setVisibility(View.GONE);


            view.findViewById(ResourceIds2.groupSortDivider).setVisibility(View.GONE);
            view.findViewById(ResourceIds2.groupSort).setVisibility(View.GONE);
        } else {
            // Without a group the per-group row is hidden, so groupSortEnabled stays false and
            // confirm always takes the global branch.
            if (group == null) {
                view.findViewById(ResourceIds2.groupSortDivider).setVisibility(View.GONE);
                view.findViewById(ResourceIds2.groupSort).setVisibility(View.GONE);
            }
            GroupEntity groupEntity = group;
            // A type of zero or less means the group has no own sort. For example, a group with
            // type 3 and descending set starts with groupSortEnabled true, sortType 3 and sortDesc
            // true.
            if (groupEntity == null || groupEntity.getImageSortType() <= 0) {
                sortType = SettingsStore.getInstance().getPrivateGridSortType();
                sortDesc = SettingsStore.getInstance().isPrivacyGridSortReverse();
            } else {
                groupSortEnabled = true;
                sortType = groupEntity.getImageSortType();
                sortDesc = groupEntity.isImageSortDesc();
            }
        }

        // Listeners are attached to options hidden in mode 0 as well; a view set to GONE is not
        // shown and cannot be tapped.
        view.findViewById(ResourceIds2.sortOption1).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption2).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption3).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption4).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption5).setOnClickListener(this);
        view.findViewById(ResourceIds2.sortOption6).setOnClickListener(this);
        view.findViewById(ResourceIds2.orderAscending).setOnClickListener(this);
        view.findViewById(ResourceIds2.orderDescending).setOnClickListener(this);
        view.findViewById(ResourceIds2.groupSort).setOnClickListener(this);
        view.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);

        sortIcon1 = (ImageView) view.findViewById(ResourceIds2.sortOption1Icon);
        sortIcon2 = (ImageView) view.findViewById(ResourceIds2.sortOption2Icon);
        sortIcon3 = (ImageView) view.findViewById(ResourceIds2.sortOption3Icon);
        sortIcon4 = (ImageView) view.findViewById(ResourceIds2.sortOption4Icon);
        sortIcon5 = (ImageView) view.findViewById(ResourceIds2.sortOption5Icon);
        sortIcon6 = (ImageView) view.findViewById(ResourceIds2.sortOption6Icon);

        ascendingIcon = (ImageView) view.findViewById(ResourceIds2.orderAscendingIcon);
        descendingIcon = (ImageView) view.findViewById(ResourceIds2.orderDescendingIcon);
        groupSortIcon = (ImageView) view.findViewById(ResourceIds2.groupSortIcon);

        refreshSelection();
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View v) {
        // Option taps change a field and fall through to refreshSelection at the end; confirm and
        // cancel dismiss and return, and unknown ids return without repainting.
        int id = v.getId();
        if (id == ResourceIds2.sortOption1) {
            sortType = 1;
        } else if (id == ResourceIds2.sortOption2) {
            sortType = 2;
        } else if (id == ResourceIds2.sortOption3) {
            sortType = 3;
        } else if (id == ResourceIds2.sortOption4) {
            sortType = 4;
        } else if (id == ResourceIds2.sortOption5) {
            sortType = 5;
        } else if (id == ResourceIds2.sortOption6) {
            sortType = 6;
        } else if (id == ResourceIds2.orderAscending) {
            sortDesc = false;
        } else if (id == ResourceIds2.orderDescending) {
            sortDesc = true;
        } else if (id == ResourceIds2.groupSort) {
            // Turning this off means confirm clears the group's own sort and saves to the global
            // settings instead.
            groupSortEnabled = !groupSortEnabled;
        } else if (id == ResourceIds2.confirmButton) {
            if (mode == 0) {
                // Only the type is compared and stored in mode 0; the event is posted only if it
                // changed.
                if (SettingsStore.getInstance().getPrivateSortType() != sortType) {
                    SettingsStore.getInstance().setPrivateSortType(sortType);
                    EventBus.getInstance().post(ChangeEvents.create());
                }
            } else {
                if (groupSortEnabled) {
                    // group is not null here: groupSortEnabled only becomes true from a group's
                    // own sort or from tapping the group row, which is hidden when group is null.
                    // Example: a group stored with type 0 that is switched to type 2 ascending
                    // differs in type, so it is saved as 2 and false.
                    if (sortType != group.getImageSortType() || sortDesc != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDesc);
                        AlbumManager.getInstance().updateGroup(group);
                        EventBus.getInstance().post(ChangeEvents.create());
                    }
                } else {
                    boolean changed = false;
                    // Resetting the group to type 0 and ascending makes it fall back to the global
                    // settings the next time the dialog opens.
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        AlbumManager.getInstance().updateGroup(group);
                        changed = true;
                    }
                    // Only a toggle is used, so it runs just when the stored flag differs, which
                    // leaves the stored flag equal to sortDesc.
                    if (SettingsStore.getInstance().isPrivacyGridSortReverse() != sortDesc) {
                        SettingsStore.getInstance().togglePrivacyGridSortReverse();
                        changed = true;
                    }
                    if (SettingsStore.getInstance().getPrivateGridSortType() != sortType) {
                        SettingsStore.getInstance().setPrivateGridSortType(sortType);
                        changed = true;
                    }
                    // changed collects all three checks, so at most one event is posted per
                    // confirm.
                    if (changed) {
                        EventBus.getInstance().post(ChangeEvents.create());
                    }
                }
            }
            dismiss();
            return;
        } else if (id == ResourceIds2.cancelButton) {
            dismiss();
            return;
        } else {
            return;
        }
        // Reached only after an option tap.
        refreshSelection();
    }
}
