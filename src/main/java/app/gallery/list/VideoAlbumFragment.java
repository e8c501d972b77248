/*
 * Album-list page showing groups in a grid, with a select header and a bottom action bar.
 * initViews inflates the views first, then initRecyclerView wires a GroupSelection into a
 * GroupAdapter3. The selection reports count and edit-mode changes back here, which update the
 * header title, the select-all state and which bottom actions are enabled. The hide and delete
 * actions gather the selected groups' images on the BackgroundExecutor, then return via
 * runOnUiThread before calling the activity or MediaActions. Data flows from
 * GroupManager.getSortedGroups through createData and onDataLoaded, and EventBus events trigger
 * reloads or adapter refreshes while attached.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.album.GroupManager;
import app.album.GroupSelection;
import app.dialog.GalleryDialogs;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.GroupAdapter3;

import util.DensityUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import data.AlbumManager;

import eventbus.Subscribe;

import event.AlbumDataEvent;
import gallery.event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.FolderDataEvent;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;

import menu.MenuItem;

import executor.BackgroundExecutor;

public class VideoAlbumFragment extends BaseAlbumPage implements GroupSelection.GroupSelectionListener {
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GroupAdapter3 adapter;
    private GridLayoutManager layoutManager;
    private GroupSelection selectionManager;
    private View emptyView;

    public VideoAlbumFragment(BaseActivity activity) {
        super(activity);
        initViews();
        // initRecyclerView uses the recyclerView found by initViews, so this order must hold.
        initRecyclerView();
    }

    private void initRecyclerView() {
        selectionManager = new GroupSelection();
        recyclerView.setHasFixedSize(false);

        // Item spacing is 8 dp converted to pixels for the device density.
        recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(activity, 8.0f)));

        // The column count comes from DefaultValues.albumViewSize and is re-read when a
        // ColumnsChangeEvent arrives.
        layoutManager = new GridLayoutManager(activity, DefaultValues.albumViewSize);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupAdapter3(activity, recyclerView, selectionManager);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);

        // The listener is set after the adapter shares selectionManager, so count and edit-mode
        // callbacks reach this page.
        selectionManager.setListener(this);
    }

    private void initViews() {
        // Setup header
        mainView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.selectHeader, null);
        // The cancel, select-all and bottom-bar buttons all use this page as click listener and
        // are told apart by view id in onClick.
        mainView.findViewById(ResourceIds2.selectCancel).setOnClickListener(this);
        selectAllButton = mainView.findViewById(ResourceIds2.selectAll);
        titleText = mainView.findViewById(ResourceIds2.selectCount);
        selectAllButton.setOnClickListener(this);

        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumContent, null);
        refreshLayout = (AutoRefreshLayout) view.findViewById(ResourceIds2.refreshLayout);
        recyclerView = (GalleryRecyclerView) view.findViewById(ResourceIds2.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        emptyView = view.findViewById(ResourceIds2.emptyView);

        bottomBar = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bottomBar, null);
        bottomBar.findViewById(ResourceIds2.hide).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.delete).setOnClickListener(this);
        // Rename and details are forced visible and more is hidden, whatever defaults the
        // bottom-bar layout has.
        bottomBar.findViewById(ResourceIds2.rename).setVisibility(View.VISIBLE);
        bottomBar.findViewById(ResourceIds2.rename).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.details).setVisibility(View.VISIBLE);
        bottomBar.findViewById(ResourceIds2.details).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.more).setVisibility(View.GONE);
    }

    private void doDelete(List<GroupEntity> albumGroups, List<ImageEntity> allFiles) {
        // Hands both the groups and their files to the activity, passing exitSelectionMode as the
        // callback.
        activity.trashImages(albumGroups, allFiles, this::exitSelectionMode);
    }

    private void onSelectedGroups(List<GroupEntity> albumGroups) {
        // Runs on the background executor: collects the images of all selected groups in
        // DefaultValues.defaultPrivateGridSortType order, then returns to the UI thread for the
        // activity call.
        List<ImageEntity> files = AlbumManager.getInstance().getGroupImages(albumGroups, DefaultValues.defaultPrivateGridSortType);
        activity.runOnUiThread(() -> doDelete(albumGroups, files));
    }

    private void onResultRefresh(boolean success) {
        if (success) {
            // Selection mode is left only on success; on failure the selection stays as it was.
            exitSelectionMode();
        }
    }

    private void prepareGroupsUpdate(List<ImageEntity> files) {
        // The delete goes through MediaActions, with onResultRefresh receiving the success flag.
        MediaActions.deleteImages(activity, files, this::onResultRefresh);
    }

    private void prepareSelectedUpdate(List<GroupEntity> groups) {
        // Same background lookup as onSelectedGroups, but the UI-thread step deletes through
        // MediaActions instead of the activity.
        List<ImageEntity> files = AlbumManager.getInstance().getGroupImages(groups, DefaultValues.defaultPrivateGridSortType);
        activity.runOnUiThread(() -> prepareGroupsUpdate(files));
    }

    private void onRenamed(String newName) {
        exitSelectionMode();
    }

    private void openPreview(List<ImageEntity> images) {
        // An empty list shows a toast instead of starting the preview.
        if (images.size() == 0) {
            ToastUtil.show(activity, ResourceIds3.listEmpty);
        } else {
            ((BasePreviewActivity) activity).updatePreviewList(images, null);
        }
    }

    private void loadPreviewList() {
        // Runs on the background executor and takes every image from AlbumManager, not just the
        // selected groups.
        List<ImageEntity> list = AlbumManager.getInstance().getAllImages();
        activity.runOnUiThread(() -> openPreview(list));
    }

    private void onActionClick(View v) {
        // No action runs with an empty selection; a toast explains why.
        List<GroupEntity> albumGroups = selectionManager.getSelected();
        if (albumGroups.isEmpty()) {
            ToastUtil.show(activity, ResourceIds3.noSelection);
            return;
        }
        int action = v.getId();
        if (action == ResourceIds2.hide) {
            BackgroundExecutor.getExecutor().execute(() -> onSelectedGroups(albumGroups));
        } else if (action == ResourceIds2.delete) {
            BackgroundExecutor.getExecutor().execute(() -> prepareSelectedUpdate(albumGroups));
        } else if (action == ResourceIds2.rename) {
            // Rename and details act only on the first selected group; onCountChanged disables
            // both while more than one is selected.
            GalleryDialogs.showRenameGroupDialog(activity, albumGroups.get(0), null, this::onRenamed);
        } else if (action == ResourceIds2.details) {
            DetailAlbumActivity.start(activity, albumGroups.get(0), true);
        }
    }

    private void resetBottomBar() {
        // Resets the title to zero selected and re-enables details and rename, undoing any dimming
        // onCountChanged applied.
        titleText.setText(activity.getString(ResourceIds3.selectedCount, 0));
        selectAllButton.setSelected(false);
        bottomBar.findViewById(ResourceIds2.details).setClickable(true);
        bottomBar.findViewById(ResourceIds2.details).setAlpha(1.0F);
        bottomBar.findViewById(ResourceIds2.rename).setClickable(true);
        bottomBar.findViewById(ResourceIds2.rename).setAlpha(1.0F);
    }

    private void selectAll() {
        // Only switches the selection into edit mode and redraws; the menu's select item uses this
        // to start choosing.
        selectionManager.setEditMode(true);
        adapter.refresh();
    }

    @Override
    public void exitSelectionMode() {
        selectionManager.setEditMode(false);
        adapter.refresh();
    }

    // Selects all groups or clears the selection
    public void toggleSelectAll(boolean select) {
        // Edit mode is turned on first, so select-all also works when the page is not yet
        // selecting.
        if (!selectionManager.isEditMode()) {
            selectionManager.setEditMode(true);
        }
        if (!select) {
            selectionManager.clearSelection();
        } else {
            // Selects the adapter's whole item list in one replace, rather than item by item.
            selectionManager.replaceSelection(adapter.getItems());
        }
        adapter.refresh();
    }

    @Override
    public void onCountChanged(int count) {
        titleText.setText(activity.getString(ResourceIds3.selectedCount, count));

        int itemCount = adapter.getSelectableCount();
        // Shows as all-selected only when count equals the adapter's selectable count: 5 of 5 sets
        // it, 4 of 5 clears it.
        selectAllButton.setSelected(count == itemCount);

        // With two or more groups selected, details and rename are dimmed to 0.3 alpha and made
        // unclickable.
        if (count > 1) {
            bottomBar.findViewById(ResourceIds2.details).setClickable(false);
            bottomBar.findViewById(ResourceIds2.details).setAlpha(0.3F);
            bottomBar.findViewById(ResourceIds2.rename).setClickable(false);
            bottomBar.findViewById(ResourceIds2.rename).setAlpha(0.3F);
        } else {
            bottomBar.findViewById(ResourceIds2.details).setClickable(true);
            bottomBar.findViewById(ResourceIds2.details).setAlpha(1.0F);

            // A single selected system bucket, as GroupManager.isSystemBucket reports it, cannot
            // be renamed; the early return leaves rename dimmed while details stay enabled.
            if (count == 1 && GroupManager.isSystemBucket((GroupEntity) selectionManager.getSelected().get(0))) {
                bottomBar.findViewById(ResourceIds2.rename).setClickable(false);
                bottomBar.findViewById(ResourceIds2.rename).setAlpha(0.3F);
                return;
            }

            bottomBar.findViewById(ResourceIds2.rename).setClickable(true);
            bottomBar.findViewById(ResourceIds2.rename).setAlpha(1.0F);
        }
    }

    @Override
    public void attachTo(ViewGroup vg) {
        // Subscribes before the base attaches; detach reverses this by unsubscribing before the
        // base detaches.
        EventBus.getInstance().register(this);
        super.attachTo(vg);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        refreshLayout.setEditMode(editMode);
        ((VideoAlbumActivity) activity).switchPanel(editMode);
        // Clears the title, select-all state and dimming so nothing carries over from the previous
        // selection.
        resetBottomBar();
        adapter.refresh();
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List getQuinaryItems() {
        // Menu entries in display order; onMenuItemClick on this page handles only select and
        // slideshow.
        List<MenuItem> list = new ArrayList<>();
        list.add(MenuItem.create(ResourceIds3.select));
        list.add(MenuItem.create(ResourceIds3.grid));
        list.add(MenuItem.create(ResourceIds3.list));
        list.add(MenuItem.create(ResourceIds3.smallGrid));
        list.add(MenuItem.create(ResourceIds3.rename));
        list.add(MenuItem.create(ResourceIds3.slideshow));
        list.add(MenuItem.create(ResourceIds3.sortBy));
        return list;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any handling.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds2.selectCancel) {
            // Cancel does nothing unless the page is in edit mode.
            if (selectionManager.isEditMode()) {
                selectionManager.setEditMode(false);
                adapter.refresh();
            }
        } else if (id == ResourceIds2.selectAll) {
            // A selected select-all button means everything is picked, so tapping it clears the
            // selection; otherwise it selects all.
            toggleSelectAll(!v.isSelected());
        } else {
            // Any other id, such as hide, delete, rename or details, goes to onActionClick.
            onActionClick(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (this.layoutManager != null) {
            // The event carries nothing used here; the span count is re-read from
            // DefaultValues.albumViewSize.
            this.layoutManager.setSpanCount(DefaultValues.albumViewSize);
            this.adapter.refreshChecks();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        // Copied to a local before the null check, which skips the refresh if the adapter is not
        // yet set.
        GroupAdapter3 adapter = this.adapter;
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        loadData();
    }

    @Override
    protected Object createData() {
        // The group list is returned as an untyped Object and cast back to a list of groups in
        // onDataLoaded.
        return GroupManager.getSortedGroups();
    }

    @Override
    public boolean onBackPress() {
        if (selectionManager.isEditMode()) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    @Override
    public void onMenuItemClick(MenuItem item, View v) {
        if (item.getId() == ResourceIds3.select) {
            // Starting selection on an empty list only shows a toast.
            if (adapter.getItems().isEmpty()) {
                ToastUtil.show(activity, ResourceIds3.listEmpty);
            } else {
                selectAll();
            }
        } else if (item.getId() == ResourceIds3.slideshow) {
            // The slideshow list is built on the background executor, then opened on the UI
            // thread.
            BackgroundExecutor.getExecutor().execute(() -> loadPreviewList());
        }
    }

    @Override
    protected void onDataLoaded(Object data) {
        adapter.setItems((List<GroupEntity>) data);
        // The empty view is attached only once data has arrived.
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onDataChange(FolderDataEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }
}
