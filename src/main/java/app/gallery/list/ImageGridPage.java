/*
 * Shows one group's images as a grid with full-width header rows, backed by a GalleryAdapter that
 * also holds the selection. createData loads the group's images and the date groups on a worker
 * thread, and onDataLoaded gives them to the adapter, scrolls on the first load, updates the
 * activity's photo and video counts and can close the album. The page registers with EventBus on
 * attach and unregisters on detach, so column, data, date-view, group and album events reload or
 * re-layout the grid only while it is attached. Selection, select-all and back handling all go
 * through the adapter's selection.
 */
package app.gallery.list;

import gallery.adapter.GalleryAdapter;

import app.album.GroupManager;
import app.album.ImageSelection;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;

import app.gallery.actions.DefaultValues;

import data.AlbumManager;

import event.AlbumDataEvent;
import event.ColumnCountEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.EventBus;
import event.ExitAlbumEvent;
import event.GroupChangedEvent;

import java.util.List;

import eventbus.Subscribe;

public class ImageGridPage extends BaseAlbumFragment {
    private GalleryAdapter adapter;

    public ImageGridPage(BaseActivity activity, GroupEntity group, int mode) {
        super(activity, group, mode);
        // Marks the first load so that the first delivered data scrolls to the start.
        firstLoad = true;
    }

    // Jumps to the last item when the list is shown in reverse order, else to the first.
    private void scrollToStart() {
        // For example, 50 items in reverse order scroll to position 49. Clearing firstLoad stops
        // later reloads from jumping.
        recyclerView.scrollToPosition(DefaultValues.defaultFlag ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
        recyclerView.setEmptyView(footerView);
    }

    @Override
    public void setSelectMode(boolean select) {
        adapter.selectAll(select);
    }

    @Override
    public List getItems() {
        return adapter.getCheckedImages();
    }

    @Override
    public ImageSelection getSelector() {
        return adapter.getSelection();
    }

    @Override
    public List getSelectedItems() {
        return adapter.getSelection().getSelectedItems();
    }

    @Override
    protected void setupAdapter() {
        // The adapter is created once and reused when setupAdapter runs again, and the page
        // listens to its selection.
        if (adapter == null) {
            adapter = new GalleryAdapter(activity, this.group);
            adapter.getSelection().setListener(this);
        }
        adapter.attachTo(slidingSelectLayout, recyclerView);
        // Header rows take the whole width of the grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 4, a header row takes all 4 columns and each image takes 1.
                return adapter.isGroupItem(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HeaderItemDecoration(activity, adapter, adapter));
    }

    @Override
    protected void reloadData() {
        adapter.refreshSelection();
    }

    @Override
    public void selectAll() {
        adapter.selectAll(true);
    }

    @Override
    public void exitSelectMode() {
        adapter.exitEditMode();
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Registers after super.attachTo has already started the first load.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        // Unregisters before the base detach so that no event triggers a reload on a detached
        // page.
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent event) {
        if (layoutManager != null) {
            // The column count comes from the shared view size setting, and the adapter is
            // refreshed so its items rebind.
            layoutManager.setSpanCount(DefaultValues.viewSize);
            adapter.refreshSelection();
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
    public void onExitAlbum(ExitAlbumEvent event) {
        activity.finish();
    }

    @Override
    protected Object createData() {
        // Both lists are built on the worker thread, and onDataLoaded unpacks them by casting back
        // to AlbumData.
        AlbumData data = new AlbumData();
        data.items = AlbumManager.getInstance().getGroupImages(group, mode);
        data.extras = GroupManager.loadDateGroups();
        return data;
    }

    @Override
    public boolean onBackPress() {
        // In edit mode, back leaves selection and is consumed; otherwise it is left for the
        // activity.
        if (getSelector().isEditMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        AlbumData album = (AlbumData) data;
        adapter.setItems(album.items);
        // The date groups are stored in the shared static cache on GroupManager.
        GroupManager.cachedGroups = album.extras;
        if (firstLoad) {
            // Posted to the UI thread's queue so the scroll runs after the adapter update made in
            // this call.
            recyclerView.post(() -> scrollToStart());
        } else {
            recyclerView.setEmptyView(footerView);
        }
        // An empty result closes the album activity only for album ids 0 and 6.
        if (album.items.size() == 0 && (group.getAlbumId() == 0 || group.getAlbumId() == 6)) {
            ((AlbumImageActivity) activity).closeAlbum();
        }
        // The header counts photos and videos.
        int videoCount = 0;
        // Videos are counted among the checked images, and photos are the adapter's image count
        // minus that. For example, 10 images with 3 checked videos give 7 and 3.
        for (ImageEntity image : adapter.getCheckedImages()) {
            videoCount += image.isVideo() ? 1 : 0;
        }
        ((AlbumImageActivity) activity).setSelectCountText(adapter.getImageCount() - videoCount, videoCount);
        // Stops any pull-to-refresh spinner once the data has been applied.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        // Scrolls only when the image is found; -1 is returned unchanged.
        int pos = adapter.indexOf(image);
        if (pos >= 0) recyclerView.scrollToPosition(pos);
        return pos;
    }

    @Subscribe
    public void onDataChange(GroupChangedEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }
}
