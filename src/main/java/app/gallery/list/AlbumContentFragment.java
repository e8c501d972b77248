/*
 * Shows the albums other than the one already open as thumbnails, then switches the same
 * RecyclerView to a date-grouped image grid for picking images. The constructor builds the views,
 * the adapters and the two layout setups. createData filters the album list and fetches its
 * images, and onDataLoaded fills the thumbnail adapter and stops the loading animation. loadAlbum
 * fetches one album's images on a background executor and posts showImages to the UI thread.
 * showImages swaps in the image adapter, the section layout manager and the sticky-header
 * decoration, and onBackPress swaps the thumbnail setup back. inSelectMode records which setup is
 * active, and the ImageSelection callback is told to refresh its count after each switch.
 */
package app.gallery.list;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupManager;
import app.album.ImageSelection;
import app.gallery.actions.DefaultValues;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import decoration.LeadingSpaceDecoration;

import gallery.adapter.GroupImageAdapter;
import gallery.adapter.GroupSelectAdapter;

import util.DensityUtil;
import util.ListUtil;

import java.util.List;

import data.AlbumManager;

import executor.BackgroundExecutor;

public class AlbumContentFragment extends BaseGroupPage {

    private GroupSelectAdapter thumbAdapter;
    private GroupImageAdapter imageAdapter;
    /**
     * True only while the image grid is showing; showImages sets it and onBackPress clears it.
     */
    private boolean inSelectMode;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Item spacing for the thumbnail setup (4dp); showImages replaces it with smallSpacing and
     * onBackPress puts it back.
     */
    private GridSpaceDecoration spacing;
    private GridSpaceDecoration smallSpacing;

    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView recyclerView;
    /**
     * Layout manager for the image grid, where the span lookup below lets date headers take a
     * whole row.
     */
    private GridLayoutManager spanGridLayoutManager;
    private View emptyView;
    private HeaderItemDecoration stickyDecoration;
    private LottieAnimationView loadingView;
    private final boolean isListMode;
    private GroupEntity albumEntity;
    private final int albumId;

    private final ImageSelection callback;
    /**
     * Written by loadAlbum on the UI thread and read by loadRunnable on the background thread.
     */
    private GroupEntity pendingAlbum;
    /**
     * A single shared instance, so every run reads whatever pendingAlbum holds at the moment it
     * runs.
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            List image = AlbumManager.getInstance().getGroupImages(pendingAlbum, albumId);
            // Results are handed back to the UI thread because showImages touches views; the adapter
            // takes them in date groups.
            activity.runOnUiThread(() -> showImages(GroupManager.groupImagesByDate(image)));
        }
    };

    /**
     * Uses the grid rather than the linear layout for the thumbnail list.
     */
    public AlbumContentFragment(BaseActivity activity, ImageSelection callback, GroupEntity albumEntity, int albumId) {
        this(activity, callback, albumEntity, albumId, false);
    }

    public AlbumContentFragment(BaseActivity activity, ImageSelection callback, GroupEntity albumEntity, int albumId, boolean isListMode) {
        super(activity);
        this.callback = callback;
        this.albumEntity = albumEntity;
        this.albumId = albumId;
        this.isListMode = isListMode;
        // initViews must come first because initAdapters uses loadingView, recyclerView and
        // slidingLayout, which it looks up.
        initViews();
        initAdapters();
    }

    private void initAdapters() {
        // The animation runs until onDataLoaded cancels it and hides the view.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        thumbAdapter = new GroupSelectAdapter(activity, albumId);
        // Column count for the thumbnail grid is read once here from DefaultValues.albumViewSize.
        gridLayoutManager = new GridLayoutManager(activity, DefaultValues.albumViewSize);
        linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        spacing = new GridSpaceDecoration(DensityUtil.dp2px(activity, 4f));
        smallSpacing = new GridSpaceDecoration(2);

        recyclerView.setLayoutManager(isListMode ? linearLayoutManager : gridLayoutManager);
        // Section mode stays off for thumbnails; showImages turns it on and onBackPress turns it
        // off again.
        recyclerView.setSectionMode(false);
        recyclerView.setAdapter(thumbAdapter);
        recyclerView.addItemDecoration(spacing);
        // The image adapter is created now but only becomes the RecyclerView's adapter in
        // showImages.
        imageAdapter = new GroupImageAdapter(this.activity, recyclerView, callback);
        imageAdapter.attachTo(slidingLayout, recyclerView);
        slidingLayout.setSelectEnabled(true);
        stickyDecoration = new HeaderItemDecoration(activity, imageAdapter, imageAdapter);
        spanGridLayoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        spanGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With viewSize 4, a date header returns 4 and fills its row, while each image
                // returns 1, so four images share a row.
                return imageAdapter.isGroupItem(position) ? spanGridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutAlbumContent, null);
        slidingLayout = view.findViewById(ResourceIds2.slidingSelectLayout);
        loadingView = view.findViewById(ResourceIds2.loadingView);
        recyclerView = view.findViewById(ResourceIds2.recyclerView);
        // These two decorations are never removed, so they apply in both setups; only spacing,
        // smallSpacing and stickyDecoration are swapped.
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.addItemDecoration(new LeadingSpaceDecoration(DensityUtil.dp2px(activity, 16f)));
        // Hidden until onDataLoaded makes it visible.
        recyclerView.setVisibility(View.GONE);
        emptyView = view.findViewById(ResourceIds2.emptyView);
    }

    /**
     * Matches album ids 3 and 2, which createData drops from the list.
     */
    private static boolean isSelectableAlbum(GroupEntity entity) {
        return entity.getAlbumId() == 3 || entity.getAlbumId() == 2;
    }

    private void scrollToEdge() {
        // defaultFlag picks the end: with 50 items, true scrolls to position 49 and false to 0;
        // the list is shown only after the scroll.
        recyclerView.scrollToPosition(DefaultValues.defaultFlag ? imageAdapter.getItemCount() - 1 : 0);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showImages(List groups) {
        inSelectMode = true;
        recyclerView.setSectionMode(true);
        // Hidden while the adapter is swapped; scrollToEdge makes it visible again once it has
        // scrolled.
        recyclerView.setVisibility(View.GONE);
        imageAdapter.setGroups(groups);
        // Reversed step by step in onBackPress, which removes stickyDecoration and smallSpacing
        // and re-adds spacing.
        recyclerView.removeItemDecoration(spacing);
        recyclerView.addItemDecoration(smallSpacing);
        recyclerView.addItemDecoration(stickyDecoration);
        recyclerView.setLayoutManager(spanGridLayoutManager);
        recyclerView.setAdapter(imageAdapter);
        // Posting defers the scroll until after this method returns, once the new adapter and
        // layout manager are in place.
        recyclerView.post(this::scrollToEdge);
        callback.notifySelectionCount();
    }

    @Override
    protected Object createData() {
        LoadedData data = new LoadedData();
        // The returned list is changed in place by the removals below.
        List<GroupEntity> albums = GroupManager.getFilteredGroups(this.activity, this.albumId);
        // Leaves out albums 3 and 2 before the open album is removed.
        ListUtil.removeIf(albums, object -> isSelectableAlbum((GroupEntity) object));
        // leave out the album that is already open
        int index = -1;
        // Matching is by album path and stops at the first hit, so at most one entry is removed;
        // if nothing matches, the list is kept whole.
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getAlbumPath().equals(albumEntity.getAlbumPath())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            albums.remove(index);
        }
        data.albums = albums;
        // Images are fetched only for the albums left after filtering.
        data.images = AlbumManager.getInstance().getGroupImages(albums, this.albumId);
        return data;
    }

    public List getItems() {
        return thumbAdapter.getSecondaryItems();
    }

    public int getImageCount() {
        return imageAdapter.getSectionItemCount();
    }

    public List getSelectedImages() {
        return imageAdapter.getDisplayList();
    }

    public boolean isInSelectMode() {
        return inSelectMode;
    }

    public void clearSelection() {
        imageAdapter.refreshChecks();
    }

    /**
     * Returns at once; the images appear later, when loadRunnable posts showImages.
     */
    public void loadAlbum(GroupEntity album) {
        this.pendingAlbum = album;
        BackgroundExecutor.getExecutor().execute(loadRunnable);
    }

    @Override
    public boolean onBackPress() {
        // Returns true when back was used to leave the image grid, and false otherwise.
        if (inSelectMode) {
            inSelectMode = false;
            recyclerView.setSectionMode(false);
            recyclerView.removeItemDecoration(stickyDecoration);
            recyclerView.removeItemDecoration(smallSpacing);
            recyclerView.addItemDecoration(spacing);
            // Restores the same grid or linear choice that initAdapters made from isListMode.
            recyclerView.setLayoutManager(isListMode ? linearLayoutManager : gridLayoutManager);
            recyclerView.setAdapter(thumbAdapter);
            callback.notifySelectionCount();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        LoadedData loadedData = (LoadedData) data;
        thumbAdapter.setData(loadedData.albums, loadedData.images);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The empty view is attached only after the first load, so it does not show while loading.
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Carries createData's result, the album list and its images, to onDataLoaded.
     */
    static class LoadedData {
        List albums;
        List images;
    }
}
