/*
 * Shows the groups of a GroupDirectory as a grid by filling the GroupListPage2 hooks with a
 * GroupListAdapter and a GridLayoutManager whose column count is DefaultValues.albumViewSize.
 * initAdapter must run before the other hooks, because each of them dereferences the adapter or
 * layout manager it creates. The scroll position and offset live on the shared directory object:
 * onExitSelect writes them and onEnterSelect reads them back. While attached, the view is
 * registered on the EventBus. Data, group, album and sort events reload the list, and column or SD
 * logo events refresh the existing cells.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.actions.DefaultValues;
import app.resources.DimenRes;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;

import gallery.adapter.GroupListAdapter;
import event.AlbumDataEvent;
import gallery.event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.GroupChangedEvent;
import event.SDLogoChangeEvent;
import event.SortTypeChangeEvent;
import eventbus.Subscribe;

import java.util.List;

//group grid view
public class GridGroupView extends GroupListPage2 {
    private GridLayoutManager layoutManager;
    private GroupListAdapter adapter;

    @Override
    protected boolean isItemSelectable(int position) {
        return adapter.canSelect(position);
    }

    @Override
    public List getItemsList() {
        return adapter.getItems();
    }

    public GridGroupView(BaseActivity activity, GroupDirectory directory, int viewMode) {
        super(activity, directory, viewMode);
    }

    public GridGroupView(BaseActivity activity, GroupDirectory directory, int viewMode, int isFavourite) {
        super(activity, directory, viewMode, isFavourite);
    }

    @Override
    protected void initAdapter() {
        adapter = new GroupListAdapter(activity, dragHelper, recyclerView, selectionManager, viewMode);
        // setHasStableIds must come before setAdapter, because RecyclerView throws once the
        // adapter has observers.
        adapter.setHasStableIds(false);

        // The span count is read only once here, so later changes to albumViewSize reach the grid
        // only through onColumnsChange.
        layoutManager = new GridLayoutManager(activity, DefaultValues.albumViewSize);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void updateEmptyState() {
        adapter.notifyChecked();
    }

    @Override
    protected void updateItems(List items) {
        adapter.setItems(items);
    }

    @Override
    public void onEnterSelect() {
        layoutManager.scrollToPositionWithOffset(directory.getScrollPosition(), directory.getScrollOffset());
    }

    @Override
    public void onExitSelect() {
        // getChildAt(0) is the topmost laid-out cell, and its top is negative when it is partly
        // scrolled off. For example, cell 6 with a top of -40 stores 6 and -40, so
        // scrollToPositionWithOffset brings back the same pixel row. With no cells on screen, both
        // values fall back to 0.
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
        adapter.setGroupsFilter(filteredItems);
    }

    @Override
    protected void initEmpty() {
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        recyclerView.addItemDecoration(new GridSpaceDecoration((int) activity.getResources().getDimension(DimenRes.gridSpace)));
    }

    @Override
    public void attachTo(ViewGroup parent) {
        EventBus.getInstance().register(this);
        super.attachTo(parent);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // layoutManager is null until initAdapter runs, so an early event is ignored. Otherwise
        // the grid re-reads albumViewSize and notifyChecked is called on the adapter.
        if (layoutManager != null) {
            layoutManager.setSpanCount(DefaultValues.albumViewSize);
            adapter.notifyChecked();
        }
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
        if (adapter != null) {
            adapter.notifyChecked();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        loadData();
    }
}
