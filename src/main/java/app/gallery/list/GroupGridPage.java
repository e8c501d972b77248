/*
 * Shows a date-grouped grid of images in which a drag gesture selects items, leaving out images
 * whose bucket id matches the page's group. The constructor inflates the views and then builds the
 * grid. A loading animation runs until onDataLoaded receives the groups built by createData, hands
 * them to the adapter and posts the scroll and the reveal of the list. Selection state lives in
 * the ImageSelection passed in, which both the adapter and the selection getters read.
 */
package app.gallery.list;

import resourceids.LayoutIds;
import app.resources.ViewIds;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GroupImageAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;

import app.album.GroupManager;
import app.album.ImageSelection;

import util.DensityUtil;
import util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import data.AlbumManager;

import app.gallery.actions.DefaultValues;

import decoration.LeadingSpaceDecoration;

public class GroupGridPage extends BaseGroupPage {

    /**
     * Selection holder shared with the adapter; getSelectedItems and getSelectedCount both read it
     * rather than the adapter.
     */
    private final ImageSelection loader;
    private final GroupEntity group;
    /**
     * Passed unchanged to AlbumManager.getGroupImages on every load.
     */
    private final int sortType;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private LottieAnimationView loadingView;
    private GroupImageAdapter adapter;
    private GridLayoutManager layoutManager;

    public GroupGridPage(BaseActivity activity, ImageSelection loader, GroupEntity group, int sortType) {
        super(activity);
        this.loader = loader;
        this.group = group;
        this.sortType = sortType;
        // initViews must run first, because setupRecyclerView uses loadingView, recyclerView and
        // selectLayout, which are only looked up there.
        initViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        // The column count is read from DefaultValues.viewSize once, here. No SpanSizeLookup is
        // set, so GridLayoutManager's default gives every position one span.
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new GroupImageAdapter(activity, recyclerView, loader);
            adapter.attachTo(selectLayout, recyclerView);
            selectLayout.setSelectEnabled(true);
            recyclerView.setAdapter(adapter);
        }
        // The header decoration is added last, after GridSpaceDecoration and
        // LeadingSpaceDecoration from initViews, and only once the adapter it takes twice exists.
        recyclerView.addItemDecoration(new HeaderItemDecoration(activity, adapter, adapter));
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(LayoutIds.layoutGroupGridPage, null);
        selectLayout = view.findViewById(ViewIds.slidingSelectLayout);
        loadingView = view.findViewById(ViewIds.loadingView);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.addItemDecoration(new LeadingSpaceDecoration(DensityUtil.dp2px(activity, 16.0F)));
        // Kept hidden until showContent runs after the first load.
        recyclerView.setVisibility(View.GONE);
        emptyView = view.findViewById(ViewIds.emptyView);
    }

    public void clearSelection() {
        // Only delegates to the adapter's refreshChecks; the loader is not touched here.
        adapter.refreshChecks();
    }

    public List getSelectedItems() {
        return loader.getSelectedItems();
    }

    @Override
    protected Object createData() {
        // The date groups of every item of the type (album 14 is "all") that is not yet in the group's own folder; a
        // blank group leaves out nothing.
        List<ImageEntity> items = new ArrayList<>(AlbumManager.getInstance().getGroupImages(new GroupEntity(14), sortType));
        // Example: with a group bucket of 5 and items in buckets 5, 7 and 5, only the bucket-7
        // item is kept for grouping.
        if (group.getBucketId() != 0) {
            ListUtil.removeIf(items, image -> image.getBucketId() == group.getBucketId());
        }
        return GroupManager.groupImagesByDate(items);
    }

    private void scrollToLatest() {
        // When defaultFlag is true the target is the last adapter position, e.g. 9 for ten items;
        // otherwise it is the top.
        recyclerView.scrollToPosition(DefaultValues.defaultFlag ? adapter.getItemCount() - 1 : 0);
    }

    @Override
    protected void onDataLoaded(Object data) {
        List groups = (List) data;
        adapter.setGroups(groups);
        // Both runnables are posted to the view's queue, so they run after this method returns and
        // in the order posted: the scroll happens before the content is revealed.
        recyclerView.post(() -> scrollToLatest());
        recyclerView.post(() -> showContent());
    }

    public int getSelectedCount() {
        return loader.getSelectedItems().size();
    }

    private void showContent() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The empty view is attached only here, so it cannot appear while the loading animation is
        // still showing.
        recyclerView.setEmptyView(emptyView);
    }
}
