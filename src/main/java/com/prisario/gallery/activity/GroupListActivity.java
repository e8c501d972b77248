/*
 * Shows the contents of one group directory and lets the user drill into nested groups, keeping
 * the visited directories as a stack in `items` whose last entry is always `directory`. The
 * content view is either a list or a grid, rebuilt by refreshGroupPage from a stored setting, and
 * it reports selection changes back through onCountChanged and onEditModeChanged. Those callbacks
 * drive the header flipper and the bottom bar. Menu and button actions that need the images inside
 * the selected groups resolve them through AlbumManager on BackgroundExecutor, then finish on the
 * UI thread with runOnUiThread. Back presses unwind the preview, then the selection, then the
 * directory stack, and the stack plus the current directory survive recreation through the
 * saved-state bundle.
 */
package com.prisario.gallery.activity;

import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import app.album.AdLauncher;
import app.album.GroupManager;
import app.album.ImageSelection;
import data.AlbumManager;
import menu.AlbumMenu;
import menu.GroupMenu;
import menu.MenuFactory;
import menu.MenuItem;
import menu.MoreMenu;
import menu.PopupMenu;
import app.dialog.BooleanChoiceDialog;
import app.dialog.FileNameDialog;
import app.dialog.GalleryDialogs;
import app.dialog.SortDialog;
import callback.InputDialogCallback;
import option.ActionOption;
import event.EventBus;
import event.GroupChangedEvent;
import event.ViewAsChangedEvent;
import eventbus.Subscribe;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;
import app.gallery.list.GridGroupView;
import app.gallery.list.ListGroupView;
import app.shortcut.ShortcutThrottle;
import app.shortcut.ShortcutUtil;
import app.ui.theme.ThemeColors;
import theme.ThemeEvent;
import executor.BackgroundExecutor;
import util.ColorUtils;
import util.EditTextUtil;
import util.ToastUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for the toolbar, header and bottom-bar buttons, and as the
 * ActionMenuListener that receives items picked from the popup menus it opens.
 */
public class GroupListActivity extends BaseGroupActivity implements View.OnClickListener, PopupMenu.ActionMenuListener {

    protected ImageView selectAllButton;
    private TextView selectionText;
    protected ImageView cancelButton;
    /**
     * Child 1 is shown while selecting and child 0 otherwise; see onEditModeChanged.
     */
    private ViewFlipper viewFlipper;
    /**
     * Holds only the toolbar MoreMenu, so refreshGroupPage can dismiss it; the bottom-bar
     * AlbumMenu is never stored here.
     */
    private PopupMenu popupMenu;
    private TextView titleText;

    /**
     * The count comes from the caller rather than the list size, so onEditModeChanged can force
     * the zero state. Trash is greyed out (alpha 0.3) as soon as any selected entry is a group.
     * Rename is enabled only for zero or one selection with no excluded album: for example, two
     * albums leave trash enabled and rename disabled.
     */
    private void updateBottomBar(int selectedCount) {
        List<GroupEntity> selected = groupAdapter.getSelectedItems();
        boolean hayGrupo = GroupManager.hasGroup(selected);
        boolean hayExcluido = false;
        // Stops at the first excluded album, since one is enough to disable rename.
        Iterator iterator = selected.iterator();

        while(iterator.hasNext()) {
            GroupEntity e = (GroupEntity)iterator.next();
            if (GroupManager.isExcludedAlbum(e)) {
                hayExcluido = true;
                break;
            }
        }

        if (hayGrupo) {
            this.bottomBar.findViewById(ViewIds.id_bottom_trash).setEnabled(false);
            this.bottomBar.findViewById(ViewIds.id_bottom_trash).setAlpha(0.3F);
        } else {
            this.bottomBar.findViewById(ViewIds.id_bottom_trash).setEnabled(true);
            this.bottomBar.findViewById(ViewIds.id_bottom_trash).setAlpha(1.0F);
        }

        if (selectedCount <= 1 && !hayExcluido) {
            this.bottomBar.findViewById(ViewIds.id_bottom_rename).setEnabled(true);
            this.bottomBar.findViewById(ViewIds.id_bottom_rename).setAlpha(1.0F);
        } else {
            this.bottomBar.findViewById(ViewIds.id_bottom_rename).setEnabled(false);
            this.bottomBar.findViewById(ViewIds.id_bottom_rename).setAlpha(0.3F);
        }

    }

    private void applyPickedItems(List result) {
        updatePreviewList(result, null);
    }

    /**
     * Runs on a BackgroundExecutor thread. An empty input falls back to every group, shows a toast
     * and stops if there are none, and reverses the order when DefaultValues.defaultFlag is set. A
     * non-empty input is expanded to the images of those groups. Only the final preview update is
     * posted to the UI thread.
     */
    private void loadAlbumsAndApply(List input) {
        List result;
        if (input.isEmpty()) {
            result = AlbumManager.getInstance().getAllGroups();
            if (result.size() == 0) {
                ToastUtil.show(this, Strings.group_list_empty);
                return;
            }

            if (DefaultValues.defaultFlag) {
                Collections.reverse(result);
            }
        } else {
            result = AlbumManager.getInstance().getImagesOfGroups(input);
        }

        runOnUiThread(() -> applyPickedItems(result));
    }

    /**
     * Differs from copyToAlbum only in the boolean handed to MoveToAlbumActivity.start: false here
     * and true there.
     */
    private void moveToAlbum(List groups) {
        MoveToAlbumActivity.start(this, groups, false);
    }

    /**
     * Called on a background thread: the image lookup runs there, and the activity start is posted
     * back to the UI thread.
     */
    private void moveToAlbumAsync(List items) {
        List groups = AlbumManager.getInstance().getImagesOfGroups(items);
        runOnUiThread(() -> moveToAlbum(groups));
    }

    private void copyToAlbum(List groups) {
        MoveToAlbumActivity.start(this, groups, true);
    }

    private void copyToAlbumAsync(List items) {
        List groups = AlbumManager.getInstance().getImagesOfGroups(items);
        runOnUiThread(() -> copyToAlbum(groups));
    }

    /**
     * An empty image list only shows a toast. Otherwise the same list seeds a fresh
     * ImageSelection, both as the retained set and as the current selection, before ShareActivity
     * opens.
     */
    private void shareImages(List groups) {
        if (groups.isEmpty()) {
            ToastUtil.show(this, Strings.share_list_empty);
        } else {
            ImageSelection selection = new ImageSelection();
            selection.retainSelected(groups);
            selection.replaceSelection(groups);
            ShareActivity.start(this, groups, selection);
        }
    }

    private void shareImagesAsync(List items) {
        List groups = AlbumManager.getInstance().getImagesOfGroups(items);
        runOnUiThread(() -> shareImages(groups));
    }

    private void exitSelectMode() {
        groupAdapter.exitSelectionMode();
    }

    private void trashAndExit(List files, List groups) {
        trashImages(files, groups, () -> exitSelectMode());
    }

    /**
     * Both the original group selection and the images resolved from it go to trashImages, which
     * exits selection mode through the callback once it finishes.
     */
    private void trashAndExitAsync(List items) {
        List groups = AlbumManager.getInstance().getImagesOfGroups(items);
        runOnUiThread(() -> trashAndExit(items, groups));
    }

    /**
     * The result flag is ignored, so selection mode ends whether or not the move succeeded;
     * onRemoveDone, onRenamed and onCopyDone behave the same way.
     */
    private void onMoveDone(boolean success) {
        groupAdapter.exitSelectionMode();
    }

    /**
     * Nothing happens unless the user confirmed, and then the original group items, not the
     * resolved images, are moved.
     */
    private void moveAfterConfirm(List groups, boolean confirmed) {
        if (confirmed) {
            moveImages(groups, this::onMoveDone);
        }
    }

    private void onRemoveDone(boolean ignored) {
        groupAdapter.exitSelectionMode();
    }

    /**
     * When the selected groups contain images, MediaActions.deleteImages handles them first, and
     * its callback decides through moveAfterConfirm whether moveImages runs. When they contain
     * none, that step is skipped and moveImagesInBackground runs directly with its flag set to
     * true.
     */
    private void confirmMove(List groups, List items) {
        if (!groups.isEmpty()) {
            MediaActions.deleteImages(this, groups, confirmed -> moveAfterConfirm(items, confirmed));
        } else {
            moveImagesInBackground(items, true, this::onRemoveDone);
        }
    }

    private void prepareMove(List items) {
        List groups = AlbumManager.getInstance().getImagesOfGroups(items);
        runOnUiThread(() -> confirmMove(groups, items));
    }

    private void onRenamed(String value) {
        groupAdapter.exitSelectionMode();
    }

    /**
     * The adapter is null-checked here because this callback can arrive from a dialog, unlike the
     * other completion callbacks.
     */
    private void onGroupSelected(GroupEntity value) {
        this.setCurrentGroup(value);
        if (groupAdapter != null) {
            groupAdapter.exitSelectionMode();
        }
    }

    private void onCopyDone(boolean success) {
        groupAdapter.exitSelectionMode();
    }

    /**
     * Only the in-memory entity of the current directory is renamed before the toolbar title is
     * refreshed.
     */
    private void renameGroup(String newName) {
        this.directory.getGroup().setBucketName(newName);
        updateTitle();
    }

    /**
     * The extra keys here are the ones initViews reads. The entity is wrapped in a
     * GroupDirectory so it can travel as a parcelable extra.
     */
    private static void launchActivity(BaseActivity activity, GroupEntity groupEntity, int dataType) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        intent.putExtra("group_entity", new GroupDirectory(groupEntity));
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    /**
     * Works on a copy of the selection, so background tasks read a stable list even if the
     * adapter's selection changes later. Actions handed to a background task or another screen
     * return early and leave selection mode on. Hide, unhide and the two literal ids 0 and 1 fall
     * through to exitSelectionMode at the end. Hide and unhide skip that exit when
     * setHiddenInBackground returns false.
     */
    private void handleMenuItem(MenuItem item, View anchorView) {
        List<GroupEntity> selected = new ArrayList(groupAdapter.getSelectedItems());
        if (item.getId() == Strings.hide) {
            if (!MediaActions.setHiddenInBackground(selected, true)) {
                return;
            }
        } else if (item.getId() == Strings.unhide) {
            if (!MediaActions.setHiddenInBackground(selected, false)) {
                return;
            }
        } else if (item.getId() == Strings.move_to) {
            BackgroundExecutor.getExecutor().execute(() -> moveToAlbumAsync(selected));
            return;
        } else if (item.getId() == Strings.copy_to) {
            BackgroundExecutor.getExecutor().execute(() -> copyToAlbumAsync(selected));
            return;
        } else if (item.getId() == Strings.add_to_group) {
            GroupOperationActivity.startWithList(this, selected);
            return;
        } else if (item.getId() == Strings.add_shortcut) {
            // Index 0 assumes exactly one selection; getPrimaryItems offers this item only when
            // one entry is selected.
            ShortcutUtil.addShortcut(this, selected.get(0));
            return;
        } else if (item.getId() == Strings.share) {
            BackgroundExecutor.getExecutor().execute(() -> shareImagesAsync(selected));
            return;
        } else {
            if (item.getId() == Strings.more) {
                (new GroupMenu(this, this)).show(anchorView);
                return;
            }

            if (item.getId() == 0) {
                SetCoverActivity.start(this, selected.get(0));
            } else {
                // Id 1 clears the cover of the first selected group to an empty string and posts
                // GroupChangedEvent so that subscribers reload.
                if (item.getId() != 1) {
                    if (item.getId() == Strings.details) {
                        DetailAlbumActivity.start(this, selected.get(0), true);
                        return;
                    }

                    // Any id not handled above returns here without leaving selection mode.
                    if (item.getId() != Strings.show_items) {
                        return;
                    }

                    BackgroundExecutor.getExecutor().execute(() -> {
                        loadAlbumsAndApply(selected);
                    });
                    return;
                }

                AlbumManager.getInstance().setGroupCover(selected.get(0), "");
                EventBus.getInstance().post(new GroupChangedEvent());
            }
        }

        groupAdapter.exitSelectionMode();
    }

    /**
     * The activity is started only from the callback given to AdLauncher.showFeaturesInterstitial,
     * not directly.
     */
    public static void startGroupList(BaseActivity activity, GroupEntity groupEntity, int dataType) {
        AdLauncher.showFeaturesInterstitial(activity, () -> launchActivity(activity, groupEntity, dataType));
    }

    /**
     * Does nothing until initViews has set directory, since it can be called before that.
     */
    private void updateTitle() {
        if (directory != null) {
            titleText.setText(directory.getGroup().getBucketName());
        }
    }

    /**
     * The dialog's input starts with a generated album name that is fully selected on focus, and
     * the soft keyboard is raised.
     */
    private void showNewAlbumDialog() {
        FileNameDialog dialog = new FileNameDialog(this, new InputDialogCallback() {
            @Override
            public void onInputViewCreated(EditText editText) {
                editText.setText(FileUtils.newAlbumName(GroupListActivity.this));
                editText.setSelectAllOnFocus(true);
                EditTextUtil.showSoftInput(editText, GroupListActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String path) {
                dialog.dismiss();
                GroupEntity entity = new GroupEntity();
                entity.setAlbumPath(path);
                entity.setBucketId(path.toLowerCase().hashCode());
                entity.setBucketName(FileUtils.getFileName(path));
                entity.setParentId(GroupListActivity.this.directory.getGroup().getGroupId());
                int type = groupIndex;
                AddSelectPictureActivity.start(GroupListActivity.this, entity, type);
            }
        }) {
            @Override
            protected int getGravity() {
                return 81;
            }
        };

        // Any exception from show is caught and dropped, so no dialog appears and no error is
        // reported.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public List<MenuItem> getQuinaryItems() {
        List result = new ArrayList();
        result.add(MenuItem.create(Strings.select));
        result.add(MenuItem.create(Strings.edit_group));
        result.add(MenuItem.createWithArrow(Strings.sort_by));
        result.add(MenuItem.createWithArrow(Strings.view_as));
        if (groupAdapter instanceof GridGroupView) {
            result.add(MenuItem.createWithArrow(Strings.columns));
        }

        result.add(MenuItem.create(Strings.new_album));
        if (items.isEmpty() || items.size() < 5) {
            result.add(MenuItem.create(Strings.new_group));
        }

        result.add(MenuItem.create(Strings.rename));
        result.add(MenuItem.create(Strings.settings));
        return result;
    }

    @Override
    protected void initViews(View view, Bundle savedState) {
        super.initViews(view, savedState);
        groupIndex = getIntent().getIntExtra("data_type", DefaultValues.defaultCloseTip);
        if (savedState == null) {
            directory = getIntent().getParcelableExtra("group_entity");
            items.clear();
            items.add(directory);
        } else {
            directory = savedState.getParcelable("save_data_current_group");
            items = savedState.getParcelableArrayList("save_data_group_list");
        }

        viewFlipper = rootView.findViewById(ViewIds.id_view_flipper);
        // Without a toolbar, titleText is never assigned.
        if (toolbar != null) {
            View toolbarContent = getLayoutInflater().inflate(Layouts.toolbar_group_list, null);
            androidx.appcompat.widget.Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -2);
            toolbar.addView(toolbarContent, params);
            toolbarContent.findViewById(ViewIds.id_toolbar_more).setOnClickListener(this);
            titleText = toolbarContent.findViewById(ViewIds.id_title);
            titleText.setText(Strings.default_title);
        }

        selectAllButton = rootView.findViewById(ViewIds.id_select_all);
        selectAllButton.setOnClickListener(this);
        selectionText = rootView.findViewById(ViewIds.id_select_count_tip);
        cancelButton = rootView.findViewById(ViewIds.id_cancel);
        cancelButton.setOnClickListener(this);
        updateTitle();
        findViewById(ViewIds.id_bottom_move).setOnClickListener(this);
        findViewById(ViewIds.id_bottom_trash).setOnClickListener(this);
        findViewById(ViewIds.id_bottom_rename).setOnClickListener(this);
        findViewById(ViewIds.id_bottom_more).setOnClickListener(this);
        refreshGroupPage();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_group_list;
    }

    @Override
    public void onThemeChanged(ThemeEvent themeEvent) {
        super.onThemeChanged(themeEvent);
        // The theme event is cast to ThemeColors. The select-all tint uses the icon colour and
        // the accent colour.
        ThemeColors colors = (ThemeColors) themeEvent;
        if (selectAllButton != null) {
            ImageViewCompat.setImageTintList(selectAllButton, ColorUtils.createColorStateList(colors.getIconColor(), colors.getAccentColor()));
        }

    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    /**
     * Select-all shows as selected only when every item is selected: for example, a count of 3
     * among 3 items selects it, and 2 among 3 does not.
     */
    public void onCountChanged(int count) {
        selectionText.setText(getString(Strings.selected_count, count));
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setSelected(count == groupAdapter.getItemsList().size());
        updateBottomBar(count);
    }

    /**
     * Entering edit mode shows the selection header and slides the bottom bar in; leaving shows
     * the normal header and plays the hide animation. Any running animation is cleared first.
     * Either way the counter, the select-all state and the bottom bar are reset to zero selected.
     */
    public void onEditModeChanged(boolean editMode) {
        Animation anim;
        if (editMode) {
            viewFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            anim = showAnimation;
            View view = bottomBar;
            view.startAnimation(anim);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            anim = hideAnimation;
            View view = bottomBar;
            view.startAnimation(anim);
        }

        selectionText.setText(getString(Strings.selected_count, 0));
        selectAllButton.setSelected(false);
        selectAllButton.setVisibility(View.VISIBLE);
        updateBottomBar(0);
    }

    /**
     * Posted by the view-as dialog in onMenuItemClick; it rebuilds the content view so the new
     * list or grid choice takes effect.
     */
    @Subscribe
    public void onViewAsChange(ViewAsChangedEvent event) {
        refreshGroupPage();
    }

    /**
     * Opening the directory already shown does nothing, so the stack does not grow. Otherwise
     * selection is cancelled, the new directory is pushed and becomes current, and the title and
     * view follow it.
     */
    public void navigateTo(GroupEntity groupEntity) {
        GroupDirectory directory = new GroupDirectory(groupEntity);
        if (!this.directory.equals(directory)) {
            groupAdapter.onExitSelect();
            this.directory = directory;
            items.add(directory);
            updateTitle();
            groupAdapter.setDirectory(this.directory);
        }

    }

    /**
     * Options that act on the current directory are handled here, and everything else goes to
     * handleMenuItem for the selection menus. The view-as choice is stored in SettingsStore and
     * announced by a ViewAsChangedEvent, which onViewAsChange receives.
     */
    @Override
    public void onMenuItemClick(MenuItem item, View anchorView) {
        if (item.getId() == Strings.edit_group) {
            GroupOperationActivity.startWithEntity(this, directory.getGroup(), groupIndex);
        } else if (item.getId() == Strings.select) {
            groupAdapter.enterSelectMode();
        } else {
            if (item.getId() == Strings.select) {
                if (groupAdapter.getItemsList().isEmpty()) {
                    ToastUtil.show(this, Strings.no_items);
                    return;
                }

                groupAdapter.enterSelectMode();
                return;
            }

            if (item.getId() == Strings.sort_by) {
                (new SortDialog(this, 0)).show();
            } else if (item.getId() == Strings.new_album) {
                showNewAlbumDialog();
            } else if (item.getId() == Strings.new_group) {
                GalleryDialogs.showCreateGroupDialog(this, directory.getGroup(), groupAdapter.getSelectedItems(), entity -> this.onGroupSelected(entity), null);
            } else if (item.getId() == Strings.remove_from_group) {
                // The callback ends selection mode whatever the removal result.
                removeFromGroup(directory.getGroup(), groupAdapter.getSelectedItems(), success -> this.onCopyDone(success));
            } else if (item.getId() == Strings.columns) {
                GalleryDialogs.showNumberDialog(this, 0, new ActionOption(false));
            } else if (item.getId() == Strings.view_as) {
                (new BooleanChoiceDialog(this, 1, new BooleanChoiceDialog.BooleanChoiceListener() {
                    @Override
                    public void onSelected(boolean selected) {
                        SettingsStore.getInstance().setViewAsList(selected);
                        EventBus.getInstance().post(ViewAsChangedEvent.of(selected));
                    }

                    @Override
                    public boolean isChecked() {
                        return SettingsStore.getInstance().isViewAsList();
                    }
                })).show();
            } else if (item.getId() == Strings.rename) {
                GalleryDialogs.showRenameGroupDialog(this, directory.getGroup(), null, value -> this.renameGroup(value));
            } else if (item.getId() == Strings.settings) {
                SettingActivity.start(this);
            } else {
                handleMenuItem(item, anchorView);
            }
        }
    }

    /**
     * Needs at least two stack entries: onBackPressed calls this only when the stack holds more
     * than one.
     */
    public void popGroup() {
        items.remove(items.size() - 1);
        directory = items.get(items.size() - 1);
        updateTitle();
        groupAdapter.setDirectory(directory);
    }

    /**
     * Any previous view is detached and the last toolbar popup is dismissed before a new
     * ListGroupView or GridGroupView is built from the stored setting, the current directory and
     * groupIndex.
     */
    public void refreshGroupPage() {
        if (groupAdapter != null) {
            groupAdapter.detach();
        }
        if (popupMenu != null) {
            popupMenu.onDismiss();
        }
        groupAdapter = SettingsStore.getInstance().isViewAsList() ? new ListGroupView(this, directory, groupIndex) : new GridGroupView(this, directory, groupIndex);
        groupAdapter.attachTo(contentContainer);
    }

    @Override
    public List getPrimaryItems() {
        List selected = groupAdapter.getSelectedItems();
        boolean hasSelected = GroupManager.hasGroup(selected);
        List items = new ArrayList();
        MenuItem moveItem = MenuItem.create(Strings.move_to);
        MenuItem copyItem = MenuItem.create(Strings.copy_to);
        MenuItem shortcutItem = MenuItem.create(Strings.add_shortcut);
        MenuItem moreItem = MenuItem.createWithArrow(Strings.more);
        MenuItem detailItem = MenuItem.create(Strings.details);
        MenuItem showItem = MenuItem.create(Strings.show_items);
        if (hasSelected) {
            moreItem.setEnabled(false);
            detailItem.setEnabled(false);
            moveItem.setEnabled(false);
            copyItem.setEnabled(false);
            shortcutItem.setEnabled(false);
            showItem.setEnabled(false);
        }

        if (selected.size() != 1) {
            detailItem.setEnabled(false);
        }

        // The label is unhide only when GroupManager.allPinned holds for the selection, and hide
        // otherwise.
        items.add(MenuItem.create(GroupManager.allPinned(selected) ? Strings.unhide : Strings.hide));
        items.add(moveItem);
        items.add(copyItem);
        if (GroupManager.noAlbums(selected)) {
            items.add(MenuItem.create(Strings.remove_from_group));
        }

        // Uses the same stack-depth limit of five as getQuinaryItems.
        if (this.items.size() < 5) {
            items.add(MenuItem.create(Strings.new_group));
        }

        items.add(MenuItem.create(Strings.add_to_group));
        // The shortcut item is added only for a single selection while ShortcutThrottle is
        // enabled, which lets handleMenuItem read index 0.
        if (selected.size() == 1 && ShortcutThrottle.getInstance().isEnabled()) {
            items.add(shortcutItem);
        }

        items.add(MenuItem.create(Strings.share));
        if (selected.size() != 1) {
            moreItem.setEnabled(false);
        }

        items.add(moreItem);
        items.add(detailItem);
        items.add(showItem);
        return items;
    }

    @Override
    public List getSecondaryItems() {
        return MenuFactory.createSecondaryItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code -1 on request code 8, the view takes the same back-press path that
        // onBackPressed tries first.
        if (resultCode == -1 && requestCode == 8 && groupAdapter != null) {
            groupAdapter.onBackPress();
        }

    }

    @Override
    public void onBackPressed() {
        // Each layer gets the back press in turn: the preview first, then the content view, then
        // the directory stack. The activity closes only when the stack holds one entry or none.
        if (previewLayout == null || !previewLayout.handleBack()) {
            if (groupAdapter == null || !groupAdapter.onBackPress()) {
                if (items.isEmpty() || items.size() <= 1) {
                    super.onBackPressed();
                } else {
                    popGroup();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        final PopupMenu popup;

        // ClickGuard drops clicks that come too quickly after the previous one.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // Copied so the background tasks started below keep the selection as it was at the time of
        // the click.
        List selected = new ArrayList(groupAdapter.getSelectedItems());
        if (v.getId() == ViewIds.id_toolbar_more) {
            popup = new MoreMenu(this, this);
            popupMenu = popup;
        } else {
            if (v.getId() == ViewIds.id_cancel) {
                groupAdapter.exitSelectionMode();
                return;
            }

            if (v.getId() == ViewIds.id_select_all) {
                // Toggles against the button's current state: a selected button clears the
                // selection and an unselected one selects all.
                groupAdapter.setSelectMode(!v.isSelected());
                return;
            }

            // Trash, move and rename need a non-empty selection; otherwise each shows the same
            // toast.
            if (v.getId() == ViewIds.id_bottom_trash) {
                if (!selected.isEmpty()) {
                    BackgroundExecutor.getExecutor().execute(() -> trashAndExitAsync(selected));
                } else {
                    ToastUtil.show(this, Strings.select_items_first);
                }

                return;
            }

            if (v.getId() == ViewIds.id_bottom_move) {
                if (!selected.isEmpty()) {
                    BackgroundExecutor.getExecutor().execute(() -> prepareMove(selected));
                } else {
                    ToastUtil.show(this, Strings.select_items_first);
                }

                return;
            }

            if (v.getId() == ViewIds.id_bottom_rename) {
                if (!selected.isEmpty()) {
                    // Renames the first selected entry; updateBottomBar enables this button only
                    // for zero or one selection.
                    GalleryDialogs.showRenameGroupDialog(this, (GroupEntity) selected.get(0), null, s -> onRenamed(s));
                } else {
                    ToastUtil.show(this, Strings.select_items_first);
                }

                return;
            }

            if (v.getId() != ViewIds.id_bottom_more) {
                return;
            }

            if (selected.isEmpty()) {
                ToastUtil.show(this, Strings.select_items_first);
                return;
            }

            popup = new AlbumMenu(this, this);
        }

        // Both the toolbar MoreMenu and the bottom-bar AlbumMenu are anchored to the clicked view.
        popup.show(v);
    }

    @Override
    protected void onDestroy() {
        // The content view is detached before the activity is torn down.
        if (groupAdapter != null) {
            groupAdapter.detach();
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle toSave) {
        // These keys must match the ones read back in initViews. Otherwise the nesting stack and
        // the current directory are lost on recreation.
        toSave.putParcelableArrayList("save_data_group_list", items);
        toSave.putParcelable("save_data_current_group", directory);
        super.onSaveInstanceState(toSave);
    }
}
