/*
 * Shows all images as a grid of date group headers, album cells and image cells, with album and
 * image selection held by the two selectors of a GroupedImageAdapter. createData builds a
 * ListBundle of the untitled images grouped by date, plus date groups from GroupManager.
 * onDataLoaded hands that bundle to the adapter, updates the loading, bottom and empty views, and
 * then calls loadGroupsAsync. initData builds the adapter once and wires its selectors to the
 * inherited listeners, then sets up the drag helper, a span lookup and the header decoration.
 * EventBus events reload data or recompute the column count while the view is attached.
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
import app.gallery.actions.DefaultValues;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.ItemSelectableCallback;

import gallery.adapter.GroupedImageAdapter;
import event.AlbumChangeEvent;
import event.AlbumDataEvent;
import event.ChangeEvents;
import event.ColumnCountEvent;
import gallery.event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.ExpandedEvent;
import event.SecuritySetFinishEvent;
import eventbus.Subscribe;

import data.AlbumManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid with group, album and image items.
 */
public class SelectableGridView extends GroupListPage {

    private GroupedImageAdapter adapter;

    public SelectableGridView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void exitSelectionMode() {
        adapter.exitSelectMode();
    }

    @Override
    protected void setSelectMode(boolean selecting) {
        adapter.setSelectMode(selecting);
    }

    @Override
    protected List getAllAlbums() {
        return adapter.getAlbums();
    }

    @Override
    protected List getAllImages() {
        return adapter.getAllImages();
    }

    @Override
    protected GroupSelection getSelector() {
        return adapter.getAlbumSelector();
    }

    @Override
    protected ImageSelection getShareSelection() {
        return adapter.getImageSelector();
    }

    @Override
    protected List getShareSources() {
        // The list is copied, so later selection changes do not alter what is returned.
        return new ArrayList<>(adapter.getImageSelector().getSelectedItems());
    }

    @Override
    protected List getCheckedItems() {
        // Starts from a copy of the selected images. Only when at least one album is selected does
        // it append the images AlbumManager returns for those albums.
        List merged = new ArrayList<>(adapter.getImageSelector().getSelectedItems());
        if (!getSelector().getSelected().isEmpty()) {
            merged.addAll(AlbumManager.getInstance().getImagesOf(getSelector().getSelected()));
        }
        return merged;
    }

    @Override
    protected void initData() {
        // The adapter and its selector listeners are set up only on the first call, and later
        // calls reuse them.
        if (adapter == null) {
            adapter = new GroupedImageAdapter(activity);
            adapter.setSlidingLayout(selectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getImageSelector().setListener(selectionListener);
            adapter.getAlbumSelector().setListener(albumListener);
        }

        // Only album cells can be dragged to a new place
        ItemSelectableCallback selTouch = new ItemSelectableCallback(position -> isAlbumPosition(position));
        // The helper is attached with dragging switched off, and its predicate limits drags to
        // positions the adapter reports as album items.
        ItemTouchHelper selTouchHelper = new ItemTouchHelper(selTouch);
        selTouchHelper.attachToRecyclerView(recyclerView);
        selTouch.setDragEnabled(false);
        adapter.bindRecyclerView(recyclerView, selTouchHelper);

        // Setup layout manager with span size lookup
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize * DefaultValues.albumViewSize);
        // The span count is the product of both column settings, so the album and image cell
        // widths both divide it evenly.
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with viewSize 4 and albumViewSize 3 there are 12 spans. A group
                // item takes all 12, an album takes 4 (three per row) and an image takes 3 (four
                // per row). The checks run in order, so a group item is never sized as an album.
                if (adapterOf(SelectableGridView.this).isGroupItem(position)) {
                    return layoutManager.getSpanCount();
                }
                if (adapterOf(SelectableGridView.this).isAlbumItem(position)) {
                    return layoutManager.getSpanCount() / DefaultValues.albumViewSize;
                }
                return layoutManager.getSpanCount() / DefaultValues.viewSize;
            }
        });

        recyclerView.addItemDecoration(new HeaderItemDecoration(
                activity, headerView, appBarView, adapter, adapter));
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void onSelectionChange() {
        adapter.refreshChecks();
    }

    @Override
    protected void onDeleteAction() {
        adapter.enterSelectMode();
    }

    // ── EventBus subscribers ────────────────────────────────────

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Only the span count changes here, and unlike the ColumnCountEvent handler, the
            // adapter is not reset.
            layoutManager.setSpanCount(DefaultValues.viewSize * DefaultValues.albumViewSize);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(DefaultValues.viewSize * DefaultValues.albumViewSize);
            adapter.reset();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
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

    @Subscribe
    public void setExpanded(ExpandedEvent event) {
        if (headerBehavior != null) {
            headerBehavior.collapseHeader();
        }
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public boolean onBackPress() {
        // In edit mode, the back press is consumed to leave selection. Returning false lets the
        // caller handle it.
        if (adapter.getImageSelector().isEditMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object raw) {
        // The cast requires the data to be a ListBundle, which createData in this class always
        // returns.
        ListBundle bundle = (ListBundle) raw;
        selectedItems = bundle.extraItems;

        adapter.setData(bundle.privacyItems, bundle.images);

        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setEmptyView(groupView);

        // With both lists empty, the bottom bar is hidden. With data, it is shown only outside
        // edit mode, and in edit mode its visibility is left unchanged.
        if (bundle.privacyItems.isEmpty() && bundle.images.isEmpty()) {
            bottomView.setVisibility(View.GONE);
        } else if (!adapter.getImageSelector().isEditMode()) {
            bottomView.setVisibility(View.VISIBLE);
        }

        // Removing first keeps a single copy across repeated loads. The decoration is re-added
        // only when there are date groups but no grouped images.
        recyclerView.removeItemDecoration(decoration);
        if (bundle.images.isEmpty() && !bundle.privacyItems.isEmpty()) {
            recyclerView.addItemDecoration(decoration);
        }

        loadGroupsAsync();
    }

    @Override
    protected Object createData() {
        ListBundle bundle = new ListBundle();
        bundle.extraItems = AlbumManager.getInstance().getImages(false);

        // Keep images without an album id
        bundle.albums = new ArrayList<>();
        for (ImageEntity img : (List<ImageEntity>) bundle.extraItems) {
            // TextUtils.isEmpty is true for both null and an empty string, so either counts as
            // having no title.
            if (TextUtils.isEmpty(img.getTitle())) {
                bundle.albums.add(img);
            }
        }

        // Group into date headers
        bundle.images = GroupManager.groupImagesByDate(bundle.albums);

        // Load groups and cache them in GroupManager
        bundle.privacyItems = GroupManager.loadDateGroups();
        // The groups are also stored in the static GroupManager.cachedGroups, which is shared
        // beyond this view.
        GroupManager.cachedGroups = bundle.privacyItems;

        return bundle;
    }

    @Override
    public int findPosition(ImageEntity entity) {
        // Returns 0 while the adapter or list is missing. A negative index from the adapter skips
        // the scroll and is passed back unchanged.
        if (adapter == null || recyclerView == null) return 0;
        int pos = adapter.getImagePosition(entity);
        if (pos >= 0) {
            recyclerView.scrollToPosition(pos);
        }
        return pos;
    }

    private boolean isAlbumPosition(int position) {
        return adapter.isAlbumItem(position);
    }

    /**
     * A static accessor that the span lookup uses to read this view's current adapter on each
     * call.
     */
    static GroupedImageAdapter adapterOf(SelectableGridView view) {
        return view.adapter;
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }
}
