/*
 * Shows every media group from AlbumManager in a grid with sticky section headers and
 * pull-to-refresh. createData fetches the groups, and onDataLoaded hands them to the adapter and
 * ends the refresh indicator. When scrollOnLoad is set, the load also scrolls the list to one end
 * after layout. While attached, slide-mode, folder and album events set scrollOnLoad before
 * reloading, DataChangeEvent reloads without it, and ColumnCountEvent resets the span count.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.actions.DefaultValues;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.AlbumListAdapter;

import java.util.List;

import data.AlbumManager;

import eventbus.Subscribe;

import event.AlbumDataEvent;
import event.ColumnCountEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.FolderDataEvent;
import event.SlideModeEvent;

public class MediaGridFragment extends BaseGroupPage {
    private AlbumListAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private GridLayoutManager layoutManager;
    /**
     * Starts true so the first load scrolls; scrollToEdgeAndShow clears it, so a later plain data
     * change keeps the current scroll position.
     */
    private boolean scrollOnLoad = true;

    public MediaGridFragment(BaseActivity activity) {
        super(activity);
        initViews();
        initAdapter();
    }

    private void scrollToEdgeAndShow() {
        // defaultFlag picks the end: true scrolls to the last item (count - 1) and false to the
        // first.
        recyclerView.scrollToPosition(DefaultValues.defaultFlag ? adapter.getItemCount() - 1 : 0);
        scrollOnLoad = false;
        recyclerView.setEmptyView(emptyView);
    }

    private void initAdapter() {
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new AlbumListAdapter(activity);
            recyclerView.setAdapter(adapter);
        }
        // The same adapter is passed to HeaderItemDecoration for both of its adapter parameters.
        recyclerView.addItemDecoration(new HeaderItemDecoration(this.activity, adapter, adapter));
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutGridPage, null);
        refreshLayout = view.findViewById(ResourceIds2.refreshLayout);
        recyclerView = view.findViewById(ResourceIds2.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        // 2px spacing added once here; the header decoration is added in initAdapter.
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = view.findViewById(ResourceIds2.emptyView);
    }

    @Override
    public void attachTo(ViewGroup view) {
        super.attachTo(view);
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
            // Reads the current DefaultValues.viewSize, so the grid follows the new column count
            // without rebuilding the adapter.
            layoutManager.setSpanCount(DefaultValues.viewSize);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Reloads without setting scrollOnLoad, so the list keeps its current position.
        loadData();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeEvent event) {
        scrollOnLoad = true;
        loadData();
    }

    @Override
    protected Object createData() {
        return AlbumManager.getInstance().getAllMediaGroups();
    }

    @Override
    protected void onDataLoaded(Object data) {
        adapter.setData((List) data);
        // Posting runs the scroll after the new data has been handed to the list; without a
        // scroll, only the empty view is attached.
        if (scrollOnLoad) {
            recyclerView.post(this::scrollToEdgeAndShow);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        // The indicator is cleared after every load, whatever started it.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onDataChange(FolderDataEvent event) {
        scrollOnLoad = true;
        loadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        scrollOnLoad = true;
        loadData();
    }
}
