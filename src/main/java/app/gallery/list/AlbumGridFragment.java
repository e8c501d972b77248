/*
 * Shows the default album groups in a grid with pull-to-refresh, and reloads them on data events.
 * The constructor inflates the page and sets up the grid. createData asks GroupManager for the
 * groups, and onDataLoaded passes them to the adapter and ends the refresh indicator. The page
 * listens on the event bus only between attachTo and detach, and both event types start the same
 * full reload.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.album.GroupManager;
import app.gallery.actions.DefaultValues;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.GroupAdapter4;

import util.DensityUtil;

import java.util.List;

import eventbus.Subscribe;

import event.AlbumDataEvent;
import event.DataChangeEvent;
import event.EventBus;

public class AlbumGridFragment extends BaseGroupPage {

    private GroupAdapter4 adapter;
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;


    public AlbumGridFragment(BaseActivity activity) {
        super(activity);
        initViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(false);
        int padding = DensityUtil.dp2px(activity, 2f);
        // 2dp of padding on all four sides of the list, on top of the fixed item spacing of the
        // decoration below.
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new GridSpaceDecoration(4));
        // The column count is read once here; this page has no handler that changes it later.
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, DefaultValues.albumViewSize));
        adapter = new GroupAdapter4(this.activity);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutGridPage, null);
        refreshLayout = view.findViewById(ResourceIds2.refreshLayout);
        recyclerView = view.findViewById(ResourceIds2.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        View emptyView = view.findViewById(ResourceIds2.emptyView);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void attachTo(ViewGroup view) {
        // Registered here and unregistered in detach, so the reload handlers fire only while the
        // page is attached.
        EventBus.getInstance().register(this);
        super.attachTo(view);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Any data change rebuilds the whole group list through loadData.
        loadData();
    }

    @Override
    protected Object createData() {
        return GroupManager.getDefaultGroups(this.activity);
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The cast relies on createData returning GroupManager's list of GroupEntity.
        adapter.setGroups((List<GroupEntity>) data);
        // The indicator is cleared after every load, whether a pull or an event started it.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }
}
