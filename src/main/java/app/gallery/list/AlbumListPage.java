/*
 * Runs the album grid page. A background load builds a ScanResult holding the display albums and
 * all sorted groups. onDataLoaded then fills the GroupAdapter, stops the loading animation,
 * scrolls to a pending group and shows or hides the permission prompt. A GroupSelection shared
 * with the adapter drives selection mode, and its count callback updates the title, the select-all
 * button and the bottom-bar buttons. Clicks from the toolbar, bottom bar and popup menus go
 * through onClick, onMenuItemClick and handleMenuAction. Bulk actions first expand the selected
 * groups into their images on the background executor, then return to the UI thread to open
 * dialogs or activities.
 */
package app.gallery.list;

import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import gallery.adapter.GroupAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.behavior.HeaderScrollViewBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.ItemSelectableCallback;
import com.lb.library.AndroidUtil;

import app.dialog.ConfirmDialog2;
import app.dialog.DialogActionHandler;
import app.dialog.FileNameDialog;
import app.dialog.GalleryDialogs;
import app.dialog.SortDialog;

import app.album.GroupManager;
import app.album.GroupSelection;
import app.album.ImageSelection;

import util.DensityUtil;
import util.EditTextUtil;
import util.ScreenUtil;
import util.ToastUtil;

import callback.InputDialogCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import gallery.event.ColumnsChangeEvent;
import event.AlbumDataEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.GroupChangedEvent;
import event.PermissionEvent;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;

import eventbus.Subscribe;

import menu.AlbumMenu;
import menu.GroupMenu;
import menu.MenuFactory;
import menu.MenuItem;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.MediaActions;

import app.shortcut.ShortcutThrottle;
import app.shortcut.ShortcutUtil;

import data.AlbumManager;

import decoration.DecorationItem;

import option.ActionOption;

import permission.DialogHost;

import executor.BackgroundExecutor;

public class AlbumListPage extends BaseAlbumPage implements GroupSelection.GroupSelectionListener {

    private GroupAdapter albumAdapter;
    private GroupSelection selector;
    private ViewFlipper flipper;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    private HeaderScrollViewBehavior headerBehavior;
    private View loadingView;
    private LottieAnimationView lottieView;
    /**
     * Group the next data load should scroll to. It is set by the create-album confirm, the
     * add-to-group callback and the create-group dialog, and cleared in onDataLoaded only after a
     * successful scroll.
     */
    private GroupEntity pendingGroup;
    private View permissionView;

    /**
     * Carries createData's result to onDataLoaded: albums feeds the adapter and the scroll lookup,
     * and allGroups feeds the shortcut update.
     */
    static class ScanResult {
        List albums;
        List allGroups;
    }

    /**
     * initViews must run before initRecycler, because initRecycler uses the recyclerView and
     * itemTouchHelper that initViews creates.
     */
    public AlbumListPage(BaseActivity baseActivity) {
        super(baseActivity);
        initViews();
        initRecycler();
    }

    /**
     * Callback of the add-to-group dialog. It leaves selection mode and remembers the chosen group
     * so the next load scrolls to it.
     */
    private void onGroupPicked(GroupEntity result) {
        exitSelectionMode();
        pendingGroup = result;
    }

    private void onSelectionDone(boolean success) {
        exitSelectionMode();
    }

    private void openPreview(List albums) {
        ((BasePreviewActivity) activity).updatePreviewList(albums, null);
    }

    /**
     * Runs on the background executor from the slideshow entry. An empty selection falls back to
     * every image, and a non-empty one uses the images of the selected groups. If nothing is found
     * a toast is shown and no preview opens. Otherwise only the preview hand-off is posted to the
     * UI thread.
     */
    private void showAlbumsOrEmpty(List albums) {
        List result;
        if (albums.isEmpty()) {
            result = AlbumManager.getInstance().getAllImages();
        } else {
            result = AlbumManager.getInstance().getImagesOfGroups(albums);
        }
        if (result.size() == 0) {
            ToastUtil.show(activity, ResourceIds3.noMedia);
            return;
        }
        activity.runOnUiThread(() -> openPreview(result));
    }

    /**
     * Dispatches the bottom-bar buttons for the current selection, and rejects an empty selection
     * with a toast before looking at the id. Move and trash set up a runnable for the background
     * executor. Rename opens the dialog for the first selected group. More opens an AlbumMenu
     * anchored at the button. Any other id returns without doing anything.
     */
    private void handleBottomAction(View v) {
        List selected = selector.getSelected();
        if (selected.isEmpty()) {
            ToastUtil.show(activity, ResourceIds3.noSelection);
            return;
        }
        int id = v.getId();
        Executor executor;
        Runnable runnable;
        if (id == ResourceIds2.actionMove) {
            executor = BackgroundExecutor.getExecutor();
            runnable = () -> prepareMove(selected);
        } else if (id == ResourceIds2.actionTrash) {
            executor = BackgroundExecutor.getExecutor();
            runnable = () -> prepareMoveFromAlbum(selected);
        } else if (id == ResourceIds2.actionRename) {
            GroupEntity top = (GroupEntity) selected.get(0);
            GalleryDialogs.showRenameGroupDialog(activity, top, null, result -> onPathChosen(result));
            return;
        } else if (id != ResourceIds2.actionMore) {
            return;
        } else {
            new AlbumMenu(activity, this).show(v);
            return;
        }
        // Reached only by the move and trash branches, because every other branch returns earlier.
        executor.execute(runnable);
    }

    /**
     * Handles popup entries that onMenuItemClick did not match. It works on a copied snapshot of
     * the selection, so later changes to the selector's own list do not affect tasks already
     * started.
     */
    private void handleMenuAction(MenuItem menuItem, View anchor) {
        List selected = new ArrayList<>(selector.getSelected());
        if (menuItem.getId() == ResourceIds3.hide) {
            // Hide and unhide leave selection mode only when setHiddenInBackground returns true;
            // otherwise the selection stays as it is.
            if (!MediaActions.setHiddenInBackground(selected, true)) {
                return;
            }
            exitSelectionMode();
            return;
        }
        if (menuItem.getId() == ResourceIds3.unhide) {
            if (!MediaActions.setHiddenInBackground(selected, false)) {
                return;
            }
            exitSelectionMode();
            return;
        }
        if (menuItem.getId() == ResourceIds3.rename) {
            GroupEntity top = (GroupEntity) selected.get(0);
            GalleryDialogs.showRenameGroupDialog(activity, top, null, result -> onNewNameChosen(result));
            return;
        }
        if (menuItem.getId() == ResourceIds3.moveTo) {
            Executor executor = BackgroundExecutor.getExecutor();
            Runnable runnable = () -> prepareMoveToAlbum(selected);
            executor.execute(runnable);
            return;
        }
        if (menuItem.getId() == ResourceIds3.copyTo) {
            Executor executor = BackgroundExecutor.getExecutor();
            Runnable runnable = () -> prepareCopyToAlbum(selected);
            executor.execute(runnable);
            return;
        }
        if (menuItem.getId() == ResourceIds3.groupOperation) {
            GroupOperationActivity.startWithList(activity, selected);
            return;
        }
        if (menuItem.getId() == ResourceIds3.addToGroup) {
            GalleryDialogs.showCreateGroupDialog(activity, null, selected, result -> onGroupPicked(result), null);
            return;
        }
        if (menuItem.getId() == ResourceIds3.ungroup) {
            // Ungroup moves the selection into a freshly built GroupEntity. The callback leaves
            // selection mode whatever success flag it receives.
            GroupEntity entity = new GroupEntity();
            activity.moveToGroupAsync(entity, selected, success -> onSelectionDone(success));
            return;
        }
        // The shortcut uses only the first selected group, then asks the main activity to refresh.
        if (menuItem.getId() == ResourceIds3.addShortcut) {
            if (!selected.isEmpty()) {
                ShortcutUtil.addShortcut(activity, (GroupEntity) selected.get(0));
                ((MainActivity) activity).markNeedRefresh();
            }
            return;
        }
        if (menuItem.getId() == ResourceIds3.share) {
            Executor executor = BackgroundExecutor.getExecutor();
            Runnable runnable = () -> prepareShare(selected);
            executor.execute(runnable);
            return;
        }
        if (menuItem.getId() == ResourceIds3.customSort) {
            new GroupMenu(activity, this).show(anchor);
            return;
        }
        // Ids 0 and 1 are compared as literal values. 0 opens the cover chooser for the first
        // group and leaves selection mode. 1 schedules deleteGroupsOnUi on the background
        // executor, and that method only posts deleteGroups back to the UI thread.
        if (menuItem.getId() == 0) {
            if (selected.isEmpty()) {
                return;
            }
            SetCoverActivity.start(activity, (GroupEntity) selected.get(0));
            exitSelectionMode();
            return;
        } else if (menuItem.getId() == 1) {
            if (selected.isEmpty()) {
                return;
            }
            Executor executor = BackgroundExecutor.getExecutor();
            Runnable runnable = () -> deleteGroupsOnUi(selected);
            executor.execute(runnable);
            return;
        } else if (menuItem.getId() == ResourceIds3.albumDetails) {
            if (selected.isEmpty()) {
                return;
            }
            DetailAlbumActivity.start(activity, (GroupEntity) selected.get(0), true);
            return;
        }
        return;
    }

    private void setSelectAllChecked(boolean checked) {
        selectAllButton.setSelected(checked);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        EventBus.getInstance().register(this);
        super.attachTo(parent);
    }

    /**
     * Sets the title back to a zero count, clears select-all and re-enables More. Move, trash and
     * rename keep whatever state updateMenuStates last gave them.
     */
    private void resetBottomBar() {
        titleText.setText(activity.getString(ResourceIds3.selectedCount, Integer.valueOf(0)));
        selectAllButton.setSelected(false);
        bottomBar.findViewById(ResourceIds2.actionMore).setEnabled(true);
        bottomBar.findViewById(ResourceIds2.actionMore).setAlpha(1.0F);
    }

    /**
     * Selection listener callback. Select-all shows as checked when the count equals
     * albumAdapter.getHiddenCount(): with a hidden count of 5, selecting 5 checks it and selecting
     * 4 does not. The bottom-bar buttons are then recomputed.
     */
    @Override
    public void onCountChanged(int count) {
        titleText.setText(activity.getString(ResourceIds3.selectedCount, Integer.valueOf(count)));
        setSelectAllChecked(count == albumAdapter.getHiddenCount());
        updateMenuStates();
    }

    /**
     * Listener for the toolbar add dialog. Positive opens the create-album name dialog. Negative
     * opens the create-group dialog for the current selection and stores the chosen group in
     * pendingGroup.
     */
    ConfirmDialog2.ConfirmListener operationListener = new ConfirmDialog2.ConfirmListener() {

        @Override
        public void onPositive() {
            showCreateAlbumDialog();
        }

        @Override
        public void onNegative() {
            GalleryDialogs.showCreateGroupDialog(activity, null, selector.getSelected(), result -> assignGroup(result), null);
        }

        private void assignGroup(GroupEntity result) {
            pendingGroup = result;
        }
    };

    /**
     * Called when the selector enters or leaves edit mode. It collapses the header and toggles the
     * privacy view. The title flipper shows child 1 while editing and child 0 otherwise. It then
     * resets the bottom bar and redraws the check marks.
     */
    @Override
    public void onEditModeChanged(boolean editing) {
        headerBehavior.collapseHeader();
        ((MainActivity) activity).showPrivacyView(editing);
        flipper.setDisplayedChild(editing ? 1 : 0);
        resetBottomBar();
        albumAdapter.refreshChecks();
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    /**
     * Switches to edit mode if needed. It then either clears the selection, or replaces it with
     * every adapter group for which isHiddenAlbum is false. Filtering a copy lets the iterator
     * remove entries without changing the adapter's own list.
     */
    public void toggleSelectAll(boolean select) {
        if (!selector.isEditMode()) {
            selector.setEditMode(true);
        }
        if (!select) {
            selector.clearSelection();
        } else {
            ArrayList all = new ArrayList<>(albumAdapter.getGroups());
            for (Iterator it = all.iterator();
                 it.hasNext(); ) {
                GroupEntity group = (GroupEntity) it.next();
                if (albumAdapter.isHiddenAlbum(group)) {
                    it.remove();
                }
            }
            selector.replaceSelection(all);
        }
        albumAdapter.refreshChecks();
    }

    /**
     * ClickGuard drops rapid repeat clicks before any dispatch. Ids not matched here, including
     * the four bottom-bar buttons, fall through to handleBottomAction.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick())
            return;
        int id = v.getId();
        if (v.getId() == ResourceIds2.toolbarSearch) {
            AndroidUtil.start(activity, SearchActivity.class);
        } else if (v.getId() == ResourceIds2.toolbarAdd) {
            GalleryDialogs.showActionDialog(activity, operationListener, null);
        } else if (v.getId() == ResourceIds2.toolbarMore) {
            ((MainActivity) activity).openMainPopup(v);
        } else if (id == ResourceIds2.selectCancel) {
            if (selector.isEditMode())
                exitSelectionMode();
        } else if (id == ResourceIds2.selectAll) {
            toggleSelectAll(!v.isSelected());
        } else if (id == ResourceIds2.permissionButton) {
            // The 3 passed here is the same value onDataLoaded gives needsPermission when it
            // decides whether to show the prompt.
            DialogHost.requestPermission(activity, 2000, 3, new DialogActionHandler());
        } else if (id == ResourceIds2.createAlbum) {
            // Creating an album is refused with a toast while the adapter has no groups.
            if (albumAdapter.getGroups().isEmpty()) {
                ToastUtil.show(activity, ResourceIds3.noMedia);
                return;
            }
            showCreateAlbumDialog();
        } else {
            handleBottomAction(v);
        }
    }

    /**
     * Inflates the page layout and routes every click to this page. Toolbar content is added only
     * when the layout contains a toolbar, and its back button is hidden. The bottom bar is
     * inflated without a parent and is reached through getBottomBar.
     */
    private void initViews() {
        this.view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumPage, null);
        permissionView = view.findViewById(ResourceIds2.permissionLayout);
        view.findViewById(ResourceIds2.permissionButton).setOnClickListener(this);
        flipper = (ViewFlipper) view.findViewById(ResourceIds2.titleFlipper);
        selectAllButton = (ImageView) view.findViewById(ResourceIds2.selectAll);
        selectAllButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(ResourceIds2.selectCount);
        cancelButton = (ImageView) view.findViewById(ResourceIds2.selectCancel);
        cancelButton.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) view.findViewById(ResourceIds2.toolbar);
        if (toolbar != null) {
            View toolbarContent =
                    activity.getLayoutInflater().inflate(ResourceIdsPrimary.mainToolbar, null);
            toolbar.addView(toolbarContent, new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.WRAP_CONTENT));
            toolbarContent.findViewById(ResourceIds2.toolbarBack)
                    .setVisibility(View.GONE);
            toolbarContent.findViewById(ResourceIds2.toolbarAdd).setOnClickListener(this);
            toolbarContent.findViewById(ResourceIds2.toolbarSearch).setOnClickListener(this);
            toolbarContent.findViewById(ResourceIds2.toolbarMore).setOnClickListener(this);
        }
        final View appBarLayout = view.findViewById(ResourceIds2.appBar);
        final View headerView = view.findViewById(ResourceIds2.headerLayout);
        CoordinatorLayout.LayoutParams layout = (CoordinatorLayout.LayoutParams) headerView.getLayoutParams();
        headerBehavior = (HeaderScrollViewBehavior) layout.getBehavior();
        recyclerView = (GalleryRecyclerView) view.findViewById(ResourceIds2.recyclerView);
        // isMovable reads albumAdapter, which initRecycler creates later. The callback must
        // therefore not be invoked before construction finishes.
        ItemSelectableCallback swipeCallback =
                new ItemSelectableCallback(position -> {
                    return AlbumListPage.this.isMovable(position);
                });
        // The loading animation starts here and is stopped and hidden in onDataLoaded.
        lottieView = (LottieAnimationView) view.findViewById(ResourceIds2.loadingAnimation);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        // Drag is turned off before the helper is attached. The helper is later passed to the
        // GroupAdapter in initRecycler.
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        swipeCallback.setDragEnabled(false);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        loadingView = view.findViewById(ResourceIds2.emptyView);
        // The header starts 48dp down. In privacy view it moves to 168dp instead, and the app bar
        // is reset to 0.
        headerView.setTranslationY(DensityUtil.dp2px(activity, 48.0F));
        if (((MainActivity) activity).isViewAsPrivacy()) {
            appBarLayout.setTranslationY(0.0F);
            headerView.setTranslationY(DensityUtil.dp2px(activity, 168.0F));
        }
        bottomBar = activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumBottomBar, null);
        bottomBar.findViewById(ResourceIds2.actionMove).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.actionTrash).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.actionRename).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.actionMore).setOnClickListener(this);
    }

    @Override
    public void resetHeader() {
        if (headerBehavior != null)
            headerBehavior.collapseHeader();
    }

    /**
     * Turns off edit mode and redraws the check marks. Most action callbacks in this page end
     * here.
     */
    @Override
    public void exitSelectionMode() {
        selector.setEditMode(false);
        albumAdapter.refreshChecks();
    }

    @Override
    public boolean isSelectionActive() {
        // Returns false while selector is still null.
        return selector != null && selector.isEditMode();
    }

    /**
     * albums is the merged image list and allAlbums the selected groups. If there are images,
     * deleteImagesChecked runs first, and its callback moves the groups only when it reports
     * success. If there are none, moveImagesInBackground is called on the groups directly with
     * true. On success both paths end by leaving selection mode.
     */
    private void confirmAndMove(List albums, List allAlbums) {
        if (!albums.isEmpty()) {
            MediaActions.deleteImagesChecked(activity, albums,
                    v -> moveAfterConfirm(allAlbums, v), new ActionOption(false));
        } else {
            activity.moveImagesInBackground(allAlbums, true,
                    v -> onMoveConfirmed(v));
        }
    }

    /**
     * Expands the groups into images on the worker thread, then continues on the UI thread.
     */
    private void prepareMove(List albums) {
        List mergedList = AlbumManager.getInstance().getImagesOfGroups(albums);
        activity.runOnUiThread(() -> confirmAndMove(mergedList, albums));
    }

    private void moveAndFinish(List mergedList, List allAlbums) {
        activity.trashImages(mergedList, allAlbums, this::exitSelectionMode);
    }

    /**
     * The lambda passes the selected groups as moveAndFinish's first parameter and the merged
     * images as its second. trashImages gets them in that order and leaves selection mode when it
     * finishes.
     */
    private void prepareMoveFromAlbum(List albums) {
        List mergedList = AlbumManager.getInstance().getImagesOfGroups(albums);
        activity.runOnUiThread(() -> moveAndFinish(albums, mergedList));
    }

    private void moveAfterConfirm(List mediaList, boolean success) {
        if (success) {
            activity.moveImages(mediaList, v -> onMoveDone(v));
        }
    }

    private void onMoveDone(boolean success) {
        exitSelectionMode();
    }

    private void onMoveConfirmed(boolean success) {
        exitSelectionMode();
    }

    /**
     * Pinned positions report false to the touch callback.
     */
    private boolean isMovable(int position) {
        return !albumAdapter.isPinned(position);
    }

    /**
     * Receives the merged image list, and shows a toast if it is empty. Otherwise it builds an
     * ImageSelection over the images and passes both to ShareActivity.
     */
    private void shareGroups(List albums) {
        if (albums.isEmpty()) {
            ToastUtil.show(activity, ResourceIds3.shareEmpty);
            return;
        }
        ImageSelection imageSelector = new ImageSelection();
        imageSelector.retainSelected(albums);
        imageSelector.replaceSelection(albums);
        ShareActivity.start(activity, albums, imageSelector);
    }

    private void prepareShare(List albums) {
        List mergedList = AlbumManager.getInstance().getImagesOfGroups(albums);
        activity.runOnUiThread(() -> shareGroups(mergedList));
    }

    /**
     * Uses only the first group. It calls setGroupCover for that group and posts
     * GroupChangedEvent, which reaches this page's onDataChange and reloads the data, then leaves
     * selection mode. Callers check for an empty selection first, so get(0) always has an element.
     */
    private void deleteGroups(List groups) {
        GroupEntity top = (GroupEntity) groups.get(0);
        AlbumManager.getInstance().setGroupCover(top, "");
        EventBus.getInstance().post(new GroupChangedEvent());
        exitSelectionMode();
    }

    private void deleteGroupsOnUi(List groups) {
        activity.runOnUiThread(() -> deleteGroups(groups));
    }

    private void onPathChosen(String result) {
        exitSelectionMode();
    }

    private void onNewNameChosen(String result) {
        exitSelectionMode();
    }

    /**
     * Move and copy differ only in the flag passed to MoveToAlbumActivity, which is false here and
     * true in copyToAlbum.
     */
    private void moveToAlbum(List albums) {
        MoveToAlbumActivity.start(activity, albums, false);
    }

    private void prepareMoveToAlbum(List albums) {
        List mergedList = AlbumManager.getInstance().getImagesOfGroups(albums);
        activity.runOnUiThread(() -> moveToAlbum(mergedList));
    }

    private void copyToAlbum(List albums) {
        MoveToAlbumActivity.start(activity, albums, true);
    }

    private void prepareCopyToAlbum(List albums) {
        List mergedList = AlbumManager.getInstance().getImagesOfGroups(albums);
        activity.runOnUiThread(() -> copyToAlbum(mergedList));
    }

    /**
     * Builds the selection popup. If the selection contains a group (GroupManager.hasGroup), move,
     * copy, shortcut, custom sort, details and slideshow are disabled. Custom sort and details
     * also need exactly one selected item. The first entry is unhide when allPinned is true and
     * hide otherwise. Ungroup is added only when noAlbums is true, and shortcut only when
     * ShortcutThrottle is enabled and one item is selected.
     */
    @Override
    public List getPrimaryItems() {
        List selected = selector.getSelected();
        boolean hasGroup = GroupManager.hasGroup(selected);
        List menu = new ArrayList<>();
        MenuItem moveToItem = MenuItem.create(ResourceIds3.moveTo);
        MenuItem copyItem = MenuItem.create(ResourceIds3.copyTo);
        MenuItem shortcutItem = MenuItem.create(ResourceIds3.addShortcut);
        MenuItem customSortItem = MenuItem.createWithArrow(ResourceIds3.customSort);
        MenuItem autoSortItem = MenuItem.create(ResourceIds3.albumDetails);
        MenuItem slideShowItem = MenuItem.create(ResourceIds3.slideshow);
        if (hasGroup) {
            customSortItem.setEnabled(false);
            autoSortItem.setEnabled(false);
            moveToItem.setEnabled(false);
            copyItem.setEnabled(false);
            shortcutItem.setEnabled(false);
            slideShowItem.setEnabled(false);
        }
        if (selected.size() != 1) {
            customSortItem.setEnabled(false);
            autoSortItem.setEnabled(false);
        }
        menu.add(MenuItem.create(GroupManager.allPinned(selected) ? ResourceIds3.unhide : ResourceIds3.hide));
        menu.add(moveToItem);
        menu.add(copyItem);
        if (GroupManager.noAlbums(selected)) {
            menu.add(MenuItem.create(ResourceIds3.ungroup));
        }
        menu.add(MenuItem.create(ResourceIds3.addToGroup));
        menu.add(MenuItem.create(ResourceIds3.groupOperation));
        if (ShortcutThrottle.getInstance().isEnabled() && selected.size() == 1) {
            menu.add(shortcutItem);
        }
        menu.add(MenuItem.create(ResourceIds3.share));
        menu.add(customSortItem);
        menu.add(autoSortItem);
        menu.add(slideShowItem);
        return menu;
    }

    /**
     * Handles the page-level menu ids and sends every other id to handleMenuAction. Select and
     * create album are refused with a toast when there are no groups. Slideshow reads the current
     * selection here and looks up the images on the background executor.
     */
    @Override
    public void onMenuItemClick(MenuItem menuItem, View anchor) {
        if (menuItem.getId() == ResourceIds3.select) {
            if (!albumAdapter.getGroups().isEmpty()) {
                enterSelectionMode();
            } else {
                ToastUtil.show(activity, ResourceIds3.noMedia);
            }
        } else if (menuItem.getId() == ResourceIds3.sortBy) {
            new SortDialog(activity, 0).show();
        } else if (menuItem.getId() == ResourceIds3.viewOptions) {
            GalleryDialogs.showNumberDialog(activity, 0, new ActionOption(false));
        } else if (menuItem.getId() == ResourceIds3.slideshow) {
            List selected = selector.getSelected();
            BackgroundExecutor.getExecutor().execute(() -> showAlbumsOrEmpty(selected));
        } else if (menuItem.getId() == ResourceIds3.excludeAlbums) {
            ExcludeAlbumActivity.start(activity);
        } else if (menuItem.getId() == ResourceIds3.createAlbum) {
            if (!albumAdapter.getGroups().isEmpty()) {
                showCreateAlbumDialog();
            } else {
                ToastUtil.show(activity, ResourceIds3.noMedia);
            }
        } else {
            handleMenuAction(menuItem, anchor);
        }
    }

    @Override
    public List getSecondaryItems() {
        return MenuFactory.createSecondaryItems();
    }

    /**
     * Menu shown outside selection mode. hiddenAlbums and settings are not matched in
     * onMenuItemClick, so they go on to handleMenuAction.
     */
    @Override
    public List getQuinaryItems() {
        List menu = new ArrayList<>();
        menu.add(MenuItem.create(ResourceIds3.select));
        menu.add(MenuItem.create(ResourceIds3.hiddenAlbums));
        menu.add(MenuItem.createWithArrow(ResourceIds3.sortBy));
        menu.add(MenuItem.createWithArrow(ResourceIds3.viewOptions));
        menu.add(MenuItem.create(ResourceIds3.slideshow));
        menu.add(MenuItem.create(ResourceIds3.excludeAlbums));
        menu.add(MenuItem.create(ResourceIds3.settings));
        return menu;
    }

    public void enterSelectionMode() {
        selector.setEditMode(true);
        albumAdapter.refreshChecks();
    }

    /**
     * Handles the ScanResult from createData. indexOf relies on GroupEntity equality. The scroll
     * happens only when 0 < pos < size, with an offset of a third of the shorter screen side: a
     * 1080x2340 screen gives 360px. A pending group at index 0 or not found stays pending for the
     * next load.
     */
    @Override
    protected void onDataLoaded(Object result) {
        ScanResult scanResult = (ScanResult) result;
        List albums = scanResult.albums;
        albumAdapter.setGroups(albums);
        recyclerView.setEmptyView(loadingView);
        lottieView.cancelAnimation();
        lottieView.setVisibility(View.GONE);
        if (pendingGroup != null) {
            int pos = albums.indexOf(pendingGroup);
            if (pos > 0 && pos < albums.size()) {
                int screenLen =
                        Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
                if (gridLayoutManager != null) {
                    gridLayoutManager.scrollToPositionWithOffset(pos, screenLen / 3);
                }
                pendingGroup = null;
            }
        }
        // All sorted groups are passed to the shortcut update, not just the displayed albums.
        ShortcutThrottle.getInstance().updateShortcuts(activity, scanResult.allGroups);
        if (DialogHost.needsPermission(activity, 3)) {
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs both GroupManager queries and, as a side effect, stores the displayed album count in
     * GroupManager.currentCount.
     */
    @Override
    protected Object createData() {
        ScanResult result = new ScanResult();
        result.albums = GroupManager.getAlbumsForDisplay(activity,
                DefaultValues.defaultCloseTip);
        result.allGroups = GroupManager.getAllGroupsSorted(activity);
        GroupManager.currentCount = result.albums.size();
        return result;
    }

    /**
     * Consumes back only to leave selection mode; otherwise it returns false.
     */
    @Override
    public boolean onBackPress() {
        if (selector.isEditMode()) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    /**
     * Recomputes the bottom-bar buttons from the adapter's selection manager, and fades disabled
     * buttons to 0.3 alpha. Any selected group with album id 6 disables move and trash. Otherwise
     * move is enabled, and trash is enabled only when canShare is false. Rename is disabled when
     * any selected group is excluded or more than one item is selected.
     */
    private void updateMenuStates() {
        List selected = albumAdapter.getSelectionManager().getSelected();
        boolean canShare = GroupManager.hasGroup(albumAdapter.getSelectionManager().getSelected());
        boolean allDefault = false;
        boolean privateAlbum = false;
        for (GroupEntity group : (List<GroupEntity>) selected) {
            if (group.getAlbumId() == 6) {
                allDefault = true;
            }
            if (GroupManager.isExcludedAlbum(group)) {
                privateAlbum = true;
            }
        }
        if (allDefault) {
            bottomBar.findViewById(ResourceIds2.actionMove).setEnabled(false);
            bottomBar.findViewById(ResourceIds2.actionMove).setAlpha(0.3F);
            bottomBar.findViewById(ResourceIds2.actionTrash).setEnabled(false);
            bottomBar.findViewById(ResourceIds2.actionTrash).setAlpha(0.3F);
        } else {
            bottomBar.findViewById(ResourceIds2.actionMove).setEnabled(true);
            bottomBar.findViewById(ResourceIds2.actionMove).setAlpha(1.0F);
            if (!canShare) {
                bottomBar.findViewById(ResourceIds2.actionTrash).setEnabled(true);
                bottomBar.findViewById(ResourceIds2.actionTrash).setAlpha(1.0F);
            } else {
                bottomBar.findViewById(ResourceIds2.actionTrash).setEnabled(false);
                bottomBar.findViewById(ResourceIds2.actionTrash).setAlpha(0.3F);
            }
        }
        if (privateAlbum || selected.size() > 1) {
            bottomBar.findViewById(ResourceIds2.actionRename).setEnabled(false);
            bottomBar.findViewById(ResourceIds2.actionRename).setAlpha(0.3F);
        } else {
            bottomBar.findViewById(ResourceIds2.actionRename).setEnabled(true);
            bottomBar.findViewById(ResourceIds2.actionRename).setAlpha(1.0F);
        }
    }

    /**
     * DataChangeEvent, GroupChangedEvent, AlbumDataEvent and SortTypeChangeEvent all reload the
     * data through loadData.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onPermissionAccess(PermissionEvent event) {
        if (permissionView != null)
            permissionView.setVisibility(View.GONE);
    }

    /**
     * Reapplies DefaultValues.albumViewSize as the column count, which is the same field
     * initRecycler uses, then redraws.
     */
    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(DefaultValues.albumViewSize);
            albumAdapter.refreshChecks();
        }
    }

    @Subscribe
    public void onDataChange(GroupChangedEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        if (albumAdapter != null)
            albumAdapter.refreshChecks();
    }

    /**
     * Creates the selector shared with the adapter. The DecorationItem is both added to the
     * recycler and handed to the adapter, with 8dp grid spacing. This page becomes the selector's
     * listener only at the end.
     */
    private void initRecycler() {
        selector = new GroupSelection();
        DecorationItem decor = new DecorationItem();
        recyclerView.addItemDecoration(decor);
        recyclerView.addItemDecoration(new GridSpaceDecoration(
                DensityUtil.dp2px(activity, 8.0F)));
        recyclerView.setHasFixedSize(false);
        albumAdapter = new GroupAdapter(activity, selector, itemTouchHelper, recyclerView);
        albumAdapter.setHasStableIds(false);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setDecoration(decor);
        gridLayoutManager = new GridLayoutManager(activity, DefaultValues.albumViewSize);
        recyclerView.setLayoutManager(gridLayoutManager);
        selector.setListener(this);
    }

    /**
     * Opens a name dialog prefilled with a generated album name, with all text selected and the
     * keyboard shown. On confirm it builds a GroupEntity from the typed path. The bucket id is the
     * hash of the lower-cased text, so names that differ only in case get the same id. It then
     * sets pendingGroup, opens picture selection and dismisses the dialog.
     */
    public void showCreateAlbumDialog() {
        FileNameDialog dialog;
        dialog = new FileNameDialog(activity, new InputDialogCallback() {

            @Override
            public void onInputViewCreated(EditText editText) {
                editText.setText(FileUtils.newAlbumName(activity));
                editText.setSelectAllOnFocus(true);
                EditTextUtil.showSoftInput(editText, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String inputText) {
                GroupEntity newGroup = new GroupEntity();
                newGroup.setAlbumPath(inputText);
                newGroup.setBucketId(inputText.toLowerCase().hashCode());
                newGroup.setBucketName(FileUtils.getFileName(inputText));
                pendingGroup = newGroup;
                AddSelectPictureActivity.start(activity, newGroup,
                        DefaultValues.defaultCloseTip);
                dialog.dismiss();
            }
        }) {

            // Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
            @Override
            protected int getGravity() {
                return 81;
            }
        };
        // A failure from show is only printed, and the page carries on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
