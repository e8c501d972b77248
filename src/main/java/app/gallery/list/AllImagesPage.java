/*
 * Shows images in a sectioned grid made of group rows, group headers and image cells, and reloads
 * it when bus events arrive. createData builds a ListBundle, and onDataLoaded casts its result
 * back to one and passes its lists to MediaAdapter. The adapter answers most selection and list
 * queries for the base page. The adapter is created in initData, so every method that touches
 * imageAdapter depends on initData having run first. Event handlers can only fire between
 * attachTo, which registers the page on the bus, and detach, which unregisters it.
 */
package app.gallery.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.album.GroupManager;
import app.album.GroupSelection;
import app.album.ImageSelection;
import data.AlbumManager;
import event.AlbumChangeEvent;
import event.ChangeEvents;
import event.ColumnCountEvent;
import gallery.event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.ExpandedEvent;
import event.SecuritySetFinishEvent;
import event.AlbumDataEvent;
import eventbus.Subscribe;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.ItemSelectableCallback;

import gallery.adapter.MediaAdapter;

import java.util.ArrayList;
import java.util.List;

public class AllImagesPage extends GroupListPage {

    private MediaAdapter imageAdapter;

    public AllImagesPage(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * This is the predicate handed to ItemSelectableCallback in initData. Positions that the
     * adapter reports as group headers count as selectable.
     */
    private boolean isHeaderPosition(int position) {
        return imageAdapter.isGroupHeader(position);
    }

    @Override
    public void exitSelectionMode() {
        imageAdapter.cancelSelection();
    }

    @Override
    protected void setSelectMode(boolean selected) {
        imageAdapter.setSelectionMode(selected);
    }

    @Override
    protected List getAllAlbums() {
        return imageAdapter.getGroups();
    }

    @Override
    protected List getAllImages() {
        return imageAdapter.getImages();
    }

    @Override
    protected GroupSelection getSelector() {
        return imageAdapter.getSelectionManager();
    }

    @Override
    protected ImageSelection getShareSelection() {
        return imageAdapter.getSelection();
    }

    @Override
    protected List getShareSources() {
        // A new list is built from the current selection, so later changes to the selection do not
        // alter the list that is returned.
        return new ArrayList(imageAdapter.getSelection().getSelectedItems());
    }

    @Override
    protected List getCheckedItems() {
        // Individually selected images come first, followed by every image AlbumManager returns
        // for the selected groups. The group lookup is skipped when no group is selected.
        List result = new ArrayList(imageAdapter.getSelection().getSelectedItems());
        if (!getSelector().getSelected().isEmpty()) {
            result.addAll(AlbumManager.getInstance().getImagesOf(getSelector().getSelected()));
        }
        return result;
    }

    @Override
    protected void initData() {
        // The adapter and its two selection listeners are created only on the first call. Later
        // calls reuse them, but the touch helper, layout manager and span lookup below are rebuilt
        // on every call.
        if (imageAdapter == null) {
            imageAdapter = new MediaAdapter(activity);
            imageAdapter.attachSlidingLayout(selectLayout);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.getSelection().setListener(selectionListener);
            imageAdapter.getSelectionManager().setListener(albumListener);
        }
        ItemSelectableCallback.Selectable selectable = position -> isHeaderPosition(position);
        ItemSelectableCallback callback = new ItemSelectableCallback(selectable);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        callback.setDragEnabled(false);
        imageAdapter.attachRecyclerView(recyclerView, helper);
        // The span count is the product of both column settings, so the header width and the cell
        // width both divide it evenly. For example, viewSize 4 and albumViewSize 3 give 12 spans.
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize * DefaultValues.albumViewSize);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group items fill a whole row. Headers take spanCount/albumViewSize spans, so
                // albumViewSize of them fit in a row. Other cells take spanCount/viewSize spans,
                // so viewSize of them fit in a row. With 12 spans (4 x 3), a group takes 12, a
                // header 4 (three per row) and a cell 3 (four per row).
                if (imageAdapter.isGroupItem(position)) {
                    return layoutManager.getSpanCount();
                }
                if (imageAdapter.isGroupHeader(position)) {
                    return layoutManager.getSpanCount() / DefaultValues.albumViewSize;
                }
                return layoutManager.getSpanCount() / DefaultValues.viewSize;
            }
        });
        recyclerView.addItemDecoration(new HeaderItemDecoration(activity, headerView, appBarView, imageAdapter, imageAdapter));
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // The @Subscribe handlers below only receive events from this point until detach
        // unregisters the page.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        // The page is unregistered first, so no handler runs while the base class tears the page
        // down.
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void onSelectionChange() {
        imageAdapter.refreshItems();
    }

    @Override
    protected void onDeleteAction() {
        // The header is collapsed before selection starts; the null check covers pages that have
        // no header behavior.
        if (headerBehavior != null) {
            headerBehavior.collapseHeader();
        }
        imageAdapter.startSelection();
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent event) {
        // layoutManager is only created in initData, so a column event that arrives before then is
        // ignored. Unlike onColumnsChange, this handler does not reset the adapter.
        if (layoutManager != null) {
            layoutManager.setSpanCount(DefaultValues.viewSize * DefaultValues.albumViewSize);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(DefaultValues.viewSize * DefaultValues.albumViewSize);
            // The adapter is also reset, which onAlbumColumnsChange does not do.
            imageAdapter.reset();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onPrivacySortChange(ChangeEvents event) {
        loadData();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetFinishEvent event) {
        if (privacyView != null) {
            privacyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object createData() {
        // extraItems holds everything from getImages(false). albums takes only the images whose
        // title is empty, sorted by the stored private-grid sort type and direction. privacyItems
        // comes from loadDateGroups, and the same list is also stored in the static
        // GroupManager.cachedGroups, where other readers of that field share it.
        ListBundle bundle = new ListBundle();
        bundle.extraItems = AlbumManager.getInstance().getImages(false);
        bundle.albums = new ArrayList();
        for (ImageEntity image : (List<ImageEntity>) bundle.extraItems) {
            if (TextUtils.isEmpty(image.getTitle())) {
                bundle.albums.add(image);
            }
        }
        int sortType = SettingsStore.getInstance().getPrivateGridSortType();
        boolean reverse = SettingsStore.getInstance().isPrivacyGridSortReverse();
        GroupManager.sortImages(bundle.albums, sortType, reverse);
        GroupManager.cachedGroups = bundle.privacyItems = GroupManager.loadDateGroups();
        return bundle;
    }

    @Override
    public boolean onBackPress() {
        // Back first leaves selection mode and consumes the press. Otherwise it returns false so
        // the caller handles it.
        if (imageAdapter.getSelection().isEditMode()) {
            imageAdapter.cancelSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object result) {
        ListBundle bundle = (ListBundle) result;
        // The base-class field selectedItems is set to the full list from getImages(false), not to
        // the filtered albums list.
        selectedItems = bundle.extraItems;
        imageAdapter.updateData(bundle.privacyItems, bundle.albums);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setEmptyView(groupView);
        // The bottom bar is hidden when both lists are empty. When there is content, it is made
        // visible only outside edit mode; during edit mode its visibility is left unchanged.
        if (bundle.privacyItems.isEmpty() && bundle.albums.isEmpty()) {
            bottomView.setVisibility(View.GONE);
        } else if (!imageAdapter.getSelection().isEditMode()) {
            bottomView.setVisibility(View.VISIBLE);
        }
        // The decoration is removed first so it is never added twice. Because && binds tighter
        // than ||, it is added back only when exactly one of albums and privacyItems has entries.
        // For example, 5 albums and 0 date groups add it, while 5 and 3, or 0 and 0, do not.
        recyclerView.removeItemDecoration(decoration);
        if (!bundle.albums.isEmpty() && bundle.privacyItems.isEmpty() || bundle.albums.isEmpty() && !bundle.privacyItems.isEmpty()) {
            recyclerView.addItemDecoration(decoration);
        }
        loadGroupsAsync();
    }

    @Override
    public int findPosition(ImageEntity entity) {
        // Returns 0 while the views are not ready. A negative index from indexOf2 is returned
        // without scrolling.
        if (imageAdapter == null || recyclerView == null) return 0;
        int position = imageAdapter.indexOf2(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }

    @Subscribe
    public void setExpanded(ExpandedEvent event) {
        // Collapsing the header changes the layout that the header decoration draws against, so
        // the decorations are invalidated afterwards.
        if (headerBehavior != null) {
            headerBehavior.collapseHeader();
        }
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }
}
