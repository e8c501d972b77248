/*
 * Shows all images in a grid whose date-group rows span the full width, with a header, permission
 * prompt and bottom action bar around it. Loading stores date groups in GroupManager.cachedGroups
 * and returns the full image list for the adapter. The adapter's ImageSelection reports back
 * through this page's listener callbacks, which update the title, the select-all button and the
 * favorites flag. Menu and bottom-bar actions go to MediaActions, dialogs and other activities,
 * and most of them leave edit mode when they finish. From attachTo until detach the page is
 * registered on the EventBus, and data-related events trigger reloadData.
 */
package app.gallery.list;

import resourceids.LayoutIds;
import resourceids.StringIds;
import app.resources.Strings;
import app.resources.ViewIds;
import resources.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GalleryAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.behavior.HeaderScrollViewBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.lb.library.AndroidUtil;

import app.dialog.DialogActionHandler;
import app.dialog.GalleryDialogs;

import app.album.ImageSelection;
import app.album.GroupManager;

import util.DensityUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import data.AlbumManager;

import eventbus.Subscribe;

import event.EventBus;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.AlbumDataEvent;
import event.FolderDataEvent;
import event.ColumnCountEvent;
import event.PermissionEvent;
import event.SlideModeEvent;

import menu.AlbumMenu;
import menu.MenuItem;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.MediaActions;

import option.ActionOption;

import permission.DialogHost;

public class MainPhotoPage extends BaseAlbumPage implements ImageSelection.SelectionListener {

    private ViewFlipper viewFlipper;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private View permissionView;
    private GridLayoutManager layoutManager;
    private GalleryAdapter adapter;
    private LottieAnimationView loadingView;
    /**
     * Set in onCountChanged from areAllFavorite; it picks the favorites menu label and the value
     * passed to setHiddenWithToast.
     */
    private boolean allSelected;
    /**
     * Taken from the header view's CoordinatorLayout params in initViews; used to collapse the
     * header.
     */
    private HeaderScrollViewBehavior headerBehavior;
    /**
     * toolbar holds the view with the header id, not the Toolbar widget found in initViews.
     */
    private View topBar, toolbar;

    public MainPhotoPage(BaseActivity activity) {
        super(activity);
        initViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        recyclerView.setLayoutManager(layoutManager);
        // group items take the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads adapter, which is created only below; it is consulted during
                // layout, after setAdapter. Example with 4 columns: a group row returns 4 and
                // fills the row, and an image returns 1.
                return adapter.isGroupItem(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        if (adapter == null) {
            adapter = new GalleryAdapter(activity, null);
            adapter.attachTo(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Registers this page for the selection callbacks (onSelectionChanged, onCountChanged)
            // implemented below.
            adapter.getSelection().setListener(this);
        }
        // Uses topBar and toolbar, so it depends on initViews having run first.
        recyclerView.addItemDecoration(new HeaderItemDecoration(activity, topBar, toolbar, adapter, adapter));
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(LayoutIds.layoutMainPhotoPage, null);
        viewFlipper = view.findViewById(ViewIds.viewFlipper);
        // cancelButton, selectAllButton, titleText and bottomBar are inherited fields; click
        // handling for all of them goes through onClick.
        cancelButton = view.findViewById(ViewIds.selectCancel);
        cancelButton.setOnClickListener(this);
        selectAllButton = view.findViewById(ViewIds.selectAll);
        selectAllButton.setOnClickListener(this);
        titleText = view.findViewById(ViewIds.selectCount);
        Toolbar group = view.findViewById(ViewIds.toolbar);
        // The custom toolbar content is inflated only when the layout contains a Toolbar, and its
        // search and more buttons are wired to onClick.
        if (group != null) {
            View groupViewToolbar = activity.getLayoutInflater().inflate(LayoutIds.layoutToolbar, null);
            group.addView(groupViewToolbar, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
            groupViewToolbar.findViewById(ViewIds.search).setOnClickListener(this);
            groupViewToolbar.findViewById(ViewIds.toolbarOption).setVisibility(View.GONE);
            groupViewToolbar.findViewById(ViewIds.more).setOnClickListener(this);
        }
        loadingView = view.findViewById(ViewIds.loadingView);
        selectLayout = view.findViewById(ViewIds.slidingSelectLayout);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = view.findViewById(ViewIds.emptyView);
        permissionView = view.findViewById(ViewIds.permissionLayout);
        view.findViewById(ViewIds.permissionGrant).setOnClickListener(this);
        topBar = view.findViewById(ViewIds.topBar);
        toolbar = view.findViewById(ViewIds.header);
        // Requires the header to be a direct child of a CoordinatorLayout; otherwise the cast
        // throws.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) toolbar.getLayoutParams();
        headerBehavior = (HeaderScrollViewBehavior) layoutParams.getBehavior();
        // The header starts pushed down by 48dp. When the host is in privacy view mode, the top
        // bar is reset to no offset and the header goes down by 168dp instead.
        toolbar.setTranslationY(DensityUtil.dp2px(activity, 48.0F));
        if (((MainActivity) activity).isViewAsPrivacy()) {
            topBar.setTranslationY(0);
            toolbar.setTranslationY(DensityUtil.dp2px(activity, 168.0F));
        }
        // The bottom bar is inflated without a parent and is not attached to anything here.
        bottomBar = activity.getLayoutInflater().inflate(LayoutIds.layoutBottomBar, null);
        bottomBar.findViewById(ViewIds.bottomAction).setOnClickListener(this);
        bottomBar.findViewById(ViewIds.bottomOption).setVisibility(View.GONE);
        bottomBar.findViewById(ViewIds.bottomShare).setOnClickListener(this);
        bottomBar.findViewById(ViewIds.bottomDelete).setOnClickListener(this);
        bottomBar.findViewById(ViewIds.bottomMore).setOnClickListener(this);
    }

    /**
     * Callback for delete: edit mode is left only when the action reports true.
     */
    private void clearSelectionIf(boolean result) {
        if (result) {
            clearSelection();
        }
    }

    /**
     * The outcome is ignored, so edit mode is left whether or not the rename happened.
     */
    private void onRenameFinished(boolean renamed) {
        clearSelection();
    }

    private void onBatchRenameFinished(boolean result) {
        clearSelection();
    }

    private void onBottomBarClick(View view) {
        // A copy of the selection, so clearing the selection during an action does not change the
        // list that was handed over.
        List<ImageEntity> toolbarList = new ArrayList<>(adapter.getSelection().getSelectedItems());
        // With nothing selected, every bottom-bar button, including share and more, only shows a
        // toast.
        if (toolbarList.isEmpty()) {
            ToastUtil.show(activity, StringIds.noItemSelected);
            return;
        }
        int id = view.getId();
        if (id == ViewIds.bottomAction) {
            activity.requestPermissionsForAction(toolbarList, () -> clearSelection());
        } else if (id == ViewIds.bottomShare) {
            // Share takes the adapter's checked images and the selection object, not the copied
            // list.
            ShareActivity.start(activity, adapter.getCheckedImages(), adapter.getSelection());
        } else if (id == ViewIds.bottomDelete) {
            MediaActions.deleteImagesChecked(activity, toolbarList, result -> clearSelectionIf(result), new ActionOption(false));
        } else if (id == ViewIds.bottomMore) {
            AlbumMenu menu = new AlbumMenu(activity, this);
            menu.show(view);
        }
    }

    private void onMenuItemClick(MenuItem item) {
        // Items from getPrimaryItems and from the overflow menu that onMenuItemClick(MenuItem,
        // View) does not handle itself arrive here.
        List<ImageEntity> alList = new ArrayList(adapter.getSelection().getSelectedItems());
        if (item.getId() == StringIds.moveToAlbum) {
            MoveToAlbumActivity.start(activity, alList, false);
        } else if (item.getId() == StringIds.copyToAlbum) {
            MoveToAlbumActivity.start(activity, alList, true);
        } else if (item.getId() == StringIds.rename) {
            // Only the first item is renamed; getPrimaryItems offers rename only when exactly one
            // image is selected.
            GalleryDialogs.showRenameImageDialog(activity, alList.get(0), null, newValue -> onRenameFinished(newValue));
        } else if (item.getId() == StringIds.selectImages) {
            MediaActions.selectImages(activity, alList);
        } else if (item.getId() == Strings.remove_from_favorites || item.getId() == Strings.add_to_favorites) {
            // allSelected drives the action: when true, the item reads "remove from favorites"
            // and the flag is cleared; otherwise it is set.
            if (MediaActions.setHiddenWithToast(activity, alList, !allSelected)) {
                // Edit mode is left only if setHiddenWithToast returns true.
                clearSelection();
            }
        } else if (item.getId() == StringIds.setWallpaper) {
            // Offered only for a single selection, so the first item is the whole selection.
            MediaActions.setWallpaper(activity, alList.get(0));
        } else if (item.getId() == StringIds.batchRenameAll || item.getId() == StringIds.batchRename) {
            // The boolean tells the dialog whether the batchRenameAll entry was chosen.
            GalleryDialogs.showBatchRenameDialog(activity, alList, item.getId() == StringIds.batchRenameAll, newValue -> onBatchRenameFinished(newValue), null);
        } else if (item.getId() == StringIds.details) {
            DetailActivity.launchPreview(activity, alList);
        }
    }

    private void setSelectAllState(boolean selected) {
        selectAllButton.setSelected(selected);
    }

    @Override
    protected Object createData() {
        // The date groups go into the static GroupManager.cachedGroups as a side effect; the value
        // returned, which onDataLoaded receives, is the full image list.
        GroupManager.cachedGroups = GroupManager.loadDateGroups();
        return AlbumManager.getInstance().getAllImages();
    }

    @Override
    public boolean onBackPress() {
        // Back is consumed only to leave edit mode; otherwise it is left to the caller.
        if (adapter.getSelection().isEditMode()) {
            adapter.exitEditMode();
            return true;
        }
        return false;
    }

    private void clearSelection() {
        adapter.exitEditMode();
    }

    @Override
    public void onMenuItemClick(MenuItem item, View view) {
        // Select with no checked images skips the inner branch, falls out of the chain and reaches
        // the noImages toast, as preview does with no checked images.
        if (item.getId() == StringIds.select) {
            if (adapter.getCheckedImages().size() != 0) {
                adapter.enterSelectionMode();
                return;
            }
        } else if (item.getId() == StringIds.columns) {
            GalleryDialogs.showNumberDialog(activity, 1, new ActionOption(false));
            return;
        } else if (item.getId() == StringIds.notice) {
            GalleryDialogs.showNoticeDialog(activity, new ActionOption(false));
            return;
        } else if (item.getId() != StringIds.preview) {
            onMenuItemClick(item);
            return;
        } else if (adapter.getCheckedImages().size() != 0) {
            ((BasePreviewActivity) activity).updatePreviewList(adapter.getCheckedImages(), null);
            return;
        }
        ToastUtil.show(activity, StringIds.noImages);
    }

    private void updateSelectedCount() {
        // Resets the title to a count of 0 and unchecks select-all on every edit-mode change.
        titleText.setText(activity.getString(StringIds.selectedCount, 0));
        selectAllButton.setSelected(false);
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Despite the name, this is the full image list from createData, so the size passed to the
        // host is the image count.
        List groups = (List) data;
        adapter.setItems(groups);
        ((MainActivity) activity).setSelectedCount(groups.size());
        // The loader is hidden once data has loaded; an empty list then shows the empty view.
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setEmptyView(emptyView);
        // The permission prompt is shown or hidden again on every load, following DialogHost's
        // current answer.
        if (DialogHost.needsPermission(activity, 3)) {
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetHeader() {
        // Both are null-checked, so calling this before setup or after teardown does nothing.
        if (headerBehavior != null) {
            headerBehavior.collapseHeader();
        }
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        // Returns 0 when the page is not ready. A negative index from the adapter means not found
        // and is returned without scrolling; e.g. an image at index 12 scrolls to 12 and returns
        // 12.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int position = adapter.indexOf(image);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public boolean isSelectionActive() {
        return adapter.getSelection().isEditMode();
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent columnCountEvent) {
        if (layoutManager != null) {
            // Takes the new column count from DefaultValues.viewSize, not from the event.
            layoutManager.setSpanCount(DefaultValues.viewSize);
            adapter.refreshSelection();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        reloadData();
    }

    @Subscribe
    public void onPermissionAccess(PermissionEvent permissionEvent) {
        if (permissionView != null) {
            // Only hides the prompt; the data is not reloaded here.
            permissionView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onSlideModeChange(SlideModeEvent slideModeEvent) {
        reloadData();
    }

    @Override
    public void onSelectionChanged() {
        adapter.refreshSelection();
    }

    @Override
    public void onCountChanged(int count) {
        // Example: 5 selected out of 5 images checks select-all, and 4 of 5 clears it. allSelected
        // is refreshed on every count change, so menus built afterwards use the current state.
        titleText.setText(activity.getString(StringIds.selectedCount, count));
        setSelectAllState(count == adapter.getImageCount());
        allSelected = adapter.getSelection().areAllFavorite();
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Registration follows super.attachTo, and detach unregisters before super.detach, so
        // events arrive only while the page is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        headerBehavior.collapseHeader();
        ((MainActivity) activity).showPrivacyView(editMode);
        // The flipper shows child 1 in edit mode and child 0 otherwise.
        viewFlipper.setDisplayedChild(editMode ? 1 : 0);
        updateSelectedCount();
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onDataChange(FolderDataEvent folderDataEvent) {
        reloadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent albumDataEvent) {
        reloadData();
    }

    @Override
    public List getPrimaryItems() {
        // Built from the current selection. Move, copy, favorites, batch rename and details are
        // always present. Rename appears only for exactly one item, and wallpaper only for one
        // item for which hasNonPrivateImage is false.
        List<ImageEntity> alList = adapter.getSelection().getSelectedItems();
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(MenuItem.create(StringIds.moveToAlbum));
        menuItems.add(MenuItem.create(StringIds.copyToAlbum));
        if (alList.size() == 1) {
            menuItems.add(MenuItem.create(StringIds.rename));
        }
        menuItems.add(MenuItem.create(allSelected ? Strings.remove_from_favorites : Strings.add_to_favorites));
        if (!GroupManager.allImagesVisible(alList)) {
            menuItems.add(MenuItem.create(StringIds.selectImages));
        }
        if (alList.size() == 1 && !GroupManager.hasNonPrivateImage(alList)) {
            menuItems.add(MenuItem.create(StringIds.setWallpaper));
        }
        // hasEmptyPath chooses between batchRenameAll and batchRename; the private handler passes
        // that choice on to the dialog.
        menuItems.add(MenuItem.create(GroupManager.hasEmptyPath(alList) ? StringIds.batchRenameAll : StringIds.batchRename));
        menuItems.add(MenuItem.create(StringIds.details));
        return menuItems;
    }

    @Override
    public List getQuinaryItems() {
        // A fixed list of eight entries that does not depend on the selection; columns and notice
        // are created with an arrow.
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(MenuItem.create(StringIds.select));
        menuItems.add(MenuItem.create(StringIds.selectImages));
        menuItems.add(MenuItem.createWithArrow(StringIds.columns));
        menuItems.add(MenuItem.createWithArrow(StringIds.notice));
        menuItems.add(MenuItem.create(StringIds.viewOption));
        menuItems.add(MenuItem.create(StringIds.preview));
        menuItems.add(MenuItem.create(R.string.GLOBAL_REFRESH_ONLINE_FEED));
        menuItems.add(MenuItem.create(StringIds.settings));
        return menuItems;
    }

    public void onClick(View view) {
        // Clicks that ClickGuard reports as too fast are dropped before any dispatch.
        if (ClickGuard.isFastClick())
            return;

        int id = view.getId();
        if (view.getId() == ViewIds.search) {
            AndroidUtil.start(activity, SearchActivity.class);
        } else if (view.getId() == ViewIds.more) {
            ((MainActivity) activity).openMainPopup(view);
        } else if (id == ViewIds.selectCancel) {
            if (adapter.getSelection().isEditMode()) {
                adapter.exitEditMode();
            }
        } else if (id == ViewIds.selectAll) {
            // Passes the opposite of the button's current state; onCountChanged then sets the
            // button to match the new count.
            adapter.selectAll(!view.isSelected());
        } else if (id == ViewIds.permissionGrant) {
            DialogHost.requestPermission(activity, 2000, 3, new DialogActionHandler());
        } else {
            // Every other id, including the bottom bar's buttons, is handled by onBottomBarClick.
            onBottomBarClick(view);
        }
    }
}
