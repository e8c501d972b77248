/*
 * Edits a sort type and ascending/descending order for one of three targets chosen by mode: 0 for
 * the main album list, 2 for images inside an album, and any other value for the other album list.
 * The constructors seed sortType and isSortDesc from SettingsStore or, for a group with its own
 * override, from the GroupEntity. Clicks on option rows only change these fields and redraw
 * through updateSortViews; confirm compares them with the stored values, saves, and posts
 * SortTypeChangeEvent or DataChangeEvent. Cancel closes without saving.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import base.BaseDialog;

import data.AlbumManager;

import event.EventBus;
import event.SortTypeChangeEvent;
import event.DataChangeEvent;

import app.gallery.actions.SettingsStore;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

public class SortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 0, 2 or another value; fixed at construction and selects both the layout variant and which
     * settings confirm writes.
     */
    private final int mode;
    /**
     * 0 to 7; values outside the cases in updateSortViews are drawn as type 1.
     */
    private int sortType;
    private boolean isSortDesc;
    /**
     * True when the group keeps its own image sort instead of the album-wide one. It starts true
     * only in the group constructor, when the group already has a positive sort type.
     */
    private boolean isCustomSort;
    private ImageView sortDefaultIcon;
    private ImageView sortOption4Icon;
    private ImageView sortOption1Icon;
    private ImageView sortOption5Icon;
    private ImageView sortOption2Icon;
    private ImageView sortOption7Icon;
    private ImageView sortOption3Icon;
    private ImageView sortOption6Icon;
    private ImageView sortAscIcon;
    private ImageView sortDescIcon;
    private ImageView customSortIcon;
    private View sortAscButton;
    private View sortDescButton;
    /**
     * Null unless built with the group constructor.
     */
    private GroupEntity group;

    public SortDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Mode 2 without a group reads the album-wide image sort settings; modes 0 and others read
        // their own pair of settings.
        if (mode == 2) {
            sortType = SettingsStore.getInstance().getAlbumImageSortType();
            isSortDesc = SettingsStore.getInstance().isAlbumImageSortReverse();
        } else {
            sortType = mode == 0 ? SettingsStore.getInstance().getAlbumSortType() : SettingsStore.getInstance().getOtherAlbumSortType();
            isSortDesc = mode == 0 ? SettingsStore.getInstance().isMainAlbumSortReverse() : SettingsStore.getInstance().isOtherAlbumSortReverse();
        }
    }

    public SortDialog(Context context, GroupEntity group) {
        super(context);
        this.mode = 2;
        this.group = group;
        // A sort type above 0 on the group marks an existing override; 0 means it follows the
        // album-wide setting, which is loaded instead.
        if (group.getImageSortType() > 0) {
            isCustomSort = true;
            sortType = group.getImageSortType();
            isSortDesc = group.isImageSortDesc();
        } else {
            sortType = SettingsStore.getInstance().getAlbumImageSortType();
            isSortDesc = SettingsStore.getInstance().isAlbumImageSortReverse();
        }
    }

    /**
     * Clears every type icon, then checks exactly one chosen from sortType, so exactly one type
     * row appears selected. Order icons and the custom switch mirror the booleans directly.
     */
    private void updateSortViews() {
        sortDefaultIcon.setSelected(false);
        sortOption4Icon.setSelected(false);
        sortOption1Icon.setSelected(false);
        sortOption5Icon.setSelected(false);
        sortOption2Icon.setSelected(false);
        sortOption7Icon.setSelected(false);
        sortOption3Icon.setSelected(false);
        sortOption6Icon.setSelected(false);
        sortAscIcon.setSelected(!isSortDesc);
        sortDescIcon.setSelected(isSortDesc);
        customSortIcon.setSelected(isCustomSort);
        ImageView selectedIcon;
        switch (sortType) {
            case 0:
                selectedIcon = sortDefaultIcon;
                break;
            case 2:
                selectedIcon = sortOption2Icon;
                break;
            case 3:
                selectedIcon = sortOption3Icon;
                break;
            case 4:
                selectedIcon = sortOption4Icon;
                break;
            case 5:
                selectedIcon = sortOption5Icon;
                break;
            case 6:
                selectedIcon = sortOption6Icon;
                break;
            case 7:
                selectedIcon = sortOption7Icon;
                break;
            // Covers type 1 and any unexpected value.
            default:
                selectedIcon = sortOption1Icon;
                break;
        }
        selectedIcon.setSelected(true);
        // The sort order can't be chosen for sort types 0 and 4
        boolean orderEnabled = sortType != 0 && sortType != 4;
        sortAscButton.setEnabled(orderEnabled);
        // Disabled order rows are also dimmed to 30% opacity; isSortDesc keeps its value and is
        // still saved on confirm.
        sortAscButton.setAlpha(orderEnabled ? 1F : 0.3F);
        sortDescButton.setEnabled(orderEnabled);
        sortDescButton.setAlpha(orderEnabled ? 1F : 0.3F);
    }

    @Override
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_sort, null);
        dialogView.findViewById(Ids.sort_type_0_layout).setOnClickListener(this);
        // Only mode 0 explicitly shows the type 0 row; mode 2 hides type 4 and relabels the texts
        // of types 1 and 2.
        if (mode == 0) {
            dialogView.findViewById(Ids.sort_type_0_layout).setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            dialogView.findViewById(Ids.sort_type_4_layout).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(Ids.sort_type_2_text)).setText(Strings.sort_type_2_label);
            ((TextView) dialogView.findViewById(Ids.sort_type_1_text)).setText(Strings.sort_type_1_label);
        }
        dialogView.findViewById(Ids.sort_type_4_layout).setOnClickListener(this);
        dialogView.findViewById(Ids.sort_type_1_layout).setOnClickListener(this);
        dialogView.findViewById(Ids.sort_type_5_layout).setOnClickListener(this);
        dialogView.findViewById(Ids.sort_type_2_layout).setOnClickListener(this);
        dialogView.findViewById(Ids.sort_type_7_layout).setOnClickListener(this);
        dialogView.findViewById(Ids.sort_type_3_layout).setOnClickListener(this);
        dialogView.findViewById(Ids.sort_type_6_layout).setOnClickListener(this);
        sortAscButton = dialogView.findViewById(Ids.sort_asc_layout);
        sortAscButton.setOnClickListener(this);
        sortDescButton = dialogView.findViewById(Ids.sort_desc_layout);
        sortDescButton.setOnClickListener(this);
        View switchContainer = dialogView.findViewById(Ids.sort_custom_layout);
        // The per-album switch appears only in mode 2 with a group whose album id is not 8, 17 or
        // 6. Since it is the only way to toggle isCustomSort, the flag can become true only when a
        // group is present.
        boolean shouldShowSwitch = mode == 2 && group != null && group.getAlbumId() != 8
                && group.getAlbumId() != 17 && group.getAlbumId() != 6;
        switchContainer.setVisibility(shouldShowSwitch ? View.VISIBLE : View.GONE);
        switchContainer.setOnClickListener(this);
        dialogView.findViewById(Ids.sort_custom_divider).setVisibility(shouldShowSwitch ? View.VISIBLE : View.GONE);
        dialogView.findViewById(Ids.dialog_confirm).setOnClickListener(this);
        dialogView.findViewById(Ids.dialog_cancel).setOnClickListener(this);
        sortDefaultIcon = dialogView.findViewById(Ids.sort_type_0_check);
        sortOption4Icon = dialogView.findViewById(Ids.sort_type_4_check);
        sortOption1Icon = dialogView.findViewById(Ids.sort_type_1_check);
        sortOption5Icon = dialogView.findViewById(Ids.sort_type_5_check);
        sortOption2Icon = dialogView.findViewById(Ids.sort_type_2_check);
        sortOption7Icon = dialogView.findViewById(Ids.sort_type_7_check);
        sortOption3Icon = dialogView.findViewById(Ids.sort_type_3_check);
        sortOption6Icon = dialogView.findViewById(Ids.sort_type_6_check);
        sortAscIcon = dialogView.findViewById(Ids.sort_asc_check);
        sortDescIcon = dialogView.findViewById(Ids.sort_desc_check);
        customSortIcon = dialogView.findViewById(Ids.sort_custom_check);
        // Must follow every findViewById above, because it touches all the icon and order views.
        updateSortViews();
        return dialogView;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Row clicks only update the pending state; nothing is saved until confirm.
        if (id == Ids.sort_type_0_layout) {
            sortType = 0;
        } else if (id == Ids.sort_type_4_layout) {
            sortType = 4;
        } else if (id == Ids.sort_type_1_layout) {
            sortType = 1;
        } else if (id == Ids.sort_type_5_layout) {
            sortType = 5;
        } else if (id == Ids.sort_type_2_layout) {
            sortType = 2;
        } else if (id == Ids.sort_type_7_layout) {
            sortType = 7;
        } else if (id == Ids.sort_type_3_layout) {
            sortType = 3;
        } else if (id == Ids.sort_type_6_layout) {
            sortType = 6;
        } else if (id == Ids.sort_asc_layout) {
            isSortDesc = false;
        } else if (id == Ids.sort_desc_layout) {
            isSortDesc = true;
        } else if (id == Ids.sort_custom_layout) {
            // Toggles between keeping a per-album sort and following the album-wide one.
            isCustomSort = !isCustomSort;
        } else if (id == Ids.dialog_confirm) {
            // In each branch sortType 6 counts as a change even if identical, so choosing it again
            // always saves and posts an event.
            if (mode == 2) {
                if (isCustomSort) {
                    // Saves onto the group only when type or order differ from its current values,
                    // or the type is 6.
                    if (sortType != group.getImageSortType()
                            || isSortDesc != group.isImageSortDesc()
                            || sortType == 6) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(isSortDesc);
                        AlbumManager.getInstance().updateGroup(group);
                        EventBus.getInstance().post(DataChangeEvent.of(0));
                    }
                } else {
                    // Turning the override off resets the group to type 0 ascending, then
                    // separately updates the album-wide settings; one DataChangeEvent is posted if
                    // either step changed anything. For example, a group at type 3 with unchanged
                    // global settings still posts once, for the reset.
                    boolean changed = false;
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        AlbumManager.getInstance().updateGroup(group);
                        changed = true;
                    }
                    if (sortType != SettingsStore.getInstance().getAlbumImageSortType()
                            || isSortDesc != SettingsStore.getInstance().isAlbumImageSortReverse()
                            || sortType == 6) {
                        SettingsStore.getInstance().setAlbumImageSortType(sortType);
                        SettingsStore.getInstance().setAlbumImageSortReverse(isSortDesc);
                        changed = true;
                    }
                    if (changed) {
                        EventBus.getInstance().post(DataChangeEvent.of(0));
                    }
                }
            } else if (mode == 0) {
                // Main and other album lists save their own settings pair and post
                // SortTypeChangeEvent rather than DataChangeEvent.
                if (sortType != SettingsStore.getInstance().getAlbumSortType()
                        || isSortDesc != SettingsStore.getInstance().isMainAlbumSortReverse()
                        || sortType == 6) {
                    SettingsStore.getInstance().setAlbumSortType(sortType);
                    SettingsStore.getInstance().setMainAlbumSortReverse(isSortDesc);
                    EventBus.getInstance().post(SortTypeChangeEvent.create());
                }
            } else if (sortType != SettingsStore.getInstance().getOtherAlbumSortType()
                    || isSortDesc != SettingsStore.getInstance().isOtherAlbumSortReverse()
                    || sortType == 6) {
                SettingsStore.getInstance().setOtherAlbumSortType(sortType);
                SettingsStore.getInstance().setOtherAlbumSortReverse(isSortDesc);
                EventBus.getInstance().post(SortTypeChangeEvent.create());
            }
            // Confirm always closes, whether or not anything was saved.
            dismiss();
            return;
        } else if (id == Ids.dialog_cancel) {
            dismiss();
            return;
        } else {
            // Clicks on any other view leave the state and views untouched.
            return;
        }
        // Reached only after a type, order or switch click, to redraw the checks and the enabled
        // state of the order rows.
        updateSortViews();
    }
}
