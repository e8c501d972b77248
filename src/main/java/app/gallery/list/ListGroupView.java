/*
 * Shows the groups of a GroupDirectory as a single vertical list by filling the GroupListPage2
 * hooks with a GroupAdapter2 and a LinearLayoutManager. Both are created in initAdapter, and the
 * other hooks rely on them. The view has no column handling, and initEmpty adds no spacing
 * decoration. The top visible row and its offset are saved to the directory in onExitSelect and
 * restored in onEnterSelect. EventBus registration lasts from attachTo to detach, and data, group,
 * album and sort events call loadData.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;

import gallery.adapter.GroupAdapter2;
import event.AlbumDataEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.GroupChangedEvent;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;
import eventbus.Subscribe;

import java.util.List;

//group list view
public class ListGroupView extends GroupListPage2 {
    private LinearLayoutManager layoutManager;
    private GroupAdapter2 adapter;

    @Override
    protected boolean isItemSelectable(int position) {
        return adapter.isSelectable(position);
    }

    @Override
    public List getItemsList() {
        return adapter.getGroups();
    }

    public ListGroupView(BaseActivity activity, GroupDirectory groupDirectory, int mode) {
        super(activity, groupDirectory, mode);
    }

    public ListGroupView(BaseActivity activity, GroupDirectory groupDirectory, int mode, int flag) {
        super(activity, groupDirectory, mode, flag);
    }

    @Override
    protected void initAdapter() {
        adapter = new GroupAdapter2(activity, dragHelper, recyclerView, selectionManager, viewMode);
        // setHasStableIds must be called before setAdapter, because RecyclerView rejects the
        // change once the adapter has observers.
        adapter.setHasStableIds(false);

        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void updateEmptyState() {
        adapter.refreshCheckState();
    }

    @Override
    protected void updateItems(List items) {
        adapter.updateGroups(items);
    }

    @Override
    public void onEnterSelect() {
        layoutManager.scrollToPositionWithOffset(directory.getScrollPosition(), directory.getScrollOffset());
    }

    @Override
    public void onExitSelect() {
        // The first laid-out row gives the position, and its top edge gives the offset, which is
        // negative when the row is partly hidden. With an empty list, both values stay 0.
        View topView = layoutManager.getChildAt(0);
        int position = 0;
        int offset = 0;
        if (topView != null) {
            position = layoutManager.getPosition(topView);
            offset = topView.getTop();
        }
        directory.setScrollPosition(position);
        directory.setScrollOffset(offset);
    }

    @Override
    protected void showSelected(List filteredItems) {
        adapter.setGroupList(filteredItems);
    }

    @Override
    protected void initEmpty() {
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // The view registers before the inherited attach runs, and detach unregisters before the
        // inherited teardown.
        EventBus.getInstance().register(this);
        super.attachTo(parent);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onDataChange(GroupChangedEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        // The adapter exists only after initAdapter, so an event that arrives earlier is dropped.
        if (adapter != null) {
            adapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        loadData();
    }
}
