/*
 * Grid page for the images of one group. createData fetches the group's images sorted by mode,
 * plus the date groups. onDataLoaded pushes the images into the ImageAdapter, stores the date
 * groups in GroupManager.cachedGroups, updates the activity's selection counts and stops the
 * refresh indicator. While attached, the page listens on the EventBus: column events re-span the
 * grid, data, group and album events call loadData, and an exit event finishes the activity.
 * Selection state lives in the adapter's select manager, which reports back through the base
 * class's listener methods.
 */
package app.gallery.list;

import android.view.ViewGroup;

import app.album.GroupManager;
import app.album.ImageSelection;
import app.gallery.actions.DefaultValues;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import gallery.adapter.ImageAdapter;

import java.util.List;

import eventbus.Subscribe;

import event.AlbumDataEvent;
import event.ColumnCountEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.ExitAlbumEvent;
import event.GroupChangedEvent;

public class ImageAlbumFragment extends BaseAlbumFragment {

    /**
     * Has no initializer on purpose: setupAdapter assigns it during the super constructor, and an
     * explicit null initializer would run afterwards and wipe it.
     */
    private ImageAdapter adapter;

    public ImageAlbumFragment(BaseActivity activity, GroupEntity group, int mode) {
        super(activity, group, mode);
        // Set only after super returns, so the first onDataLoaded takes the scroll-to-position
        // path.
        firstLoad = true;
    }

    private void scrollToCurrentPosition() {
        // Jumps to the last item when DefaultValues.defaultFlag is set and to the first otherwise;
        // the empty view is attached only after this first scroll.
        recyclerView.scrollToPosition(DefaultValues.defaultFlag ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
        recyclerView.setEmptyView(footerView);
    }

    @Override
    public void setSelectMode(boolean selecting) {
        adapter.setSelectMode(selecting);
    }

    @Override
    public List getItems() {
        return adapter.getItems();
    }

    @Override
    public ImageSelection getSelector() {
        return adapter.getSelectManager();
    }

    @Override
    public List getSelectedItems() {
        return adapter.getSelectManager().getSelectedItems();
    }

    @Override
    protected void setupAdapter() {
        // The adapter is created once and its select manager reports to this page; any later call
        // only re-attaches it to the views.
        if (adapter == null) {
            adapter = new ImageAdapter(activity, group);
            adapter.getSelectManager().setListener(this);
        }
        adapter.attach(slidingSelectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void reloadData() {
        adapter.refreshChecks();
    }

    @Override
    public void selectAll() {
        adapter.setSelectMode(true);
    }

    @Override
    public void exitSelectMode() {
        adapter.exitSelectMode();
    }

    @Override
    public void attachTo(ViewGroup p1) {
        super.attachTo(p1);
        // Subscribed only while attached; detach unregisters before the base detaches, so no
        // handler runs on a detached page.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent event) {
        if (layoutManager != null) {
            // The event's payload is ignored and the span count is re-read from
            // DefaultValues.viewSize, so whoever posts the event must update that value first.
            layoutManager.setSpanCount(DefaultValues.viewSize);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        activity.finish();
    }

    @Override
    protected Object createData() {
        AlbumData data = new AlbumData();
        data.images = GroupManager.getSortedImages(group, mode);
        data.extras = GroupManager.loadDateGroups();
        return data;
    }

    @Override
    public boolean onBackPress() {
        ImageSelection selector = getSelector();
        // In edit mode a back press only leaves selection and is consumed by returning true;
        // otherwise false lets the caller handle it.
        if (selector.isEditMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        AlbumData albumData = (AlbumData) data;
        adapter.setItems(albumData.images);
        GroupManager.cachedGroups = albumData.extras;
        if (firstLoad) {
            // Posted so the scroll runs after the recycler view has laid out the new items.
            recyclerView.post(() -> scrollToCurrentPosition());
        } else {
            recyclerView.setEmptyView(footerView);
        }

        // An empty result closes the album only for groups whose album id is 0 or 6; other empty
        // groups stay open and show the empty view.
        if (albumData.images.size() == 0 && (group.getAlbumId() == 0 || group.getAlbumId() == 6)) {
            ((AlbumImageActivity) activity).closeAlbum();
        }

        int selectedCount = adapter.countChecked();
        ((AlbumImageActivity) activity).setSelectCountText(selectedCount, albumData.images.size() - selectedCount);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        // Returns the adapter index and scrolls there only when it is found (index 0 or more); a
        // negative index is returned unchanged without scrolling.
        int position = adapter.indexOf(image);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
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
