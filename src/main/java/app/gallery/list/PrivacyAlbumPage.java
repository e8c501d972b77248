/*
 * Grid page for one privacy album. Its setupRecyclerView, called from the base constructor, builds
 * the grid and adapter and starts the first load. createData queries the album's images by bucket
 * name and sorts them by the group's own order, or by the global privacy setting when the group
 * has none. onDataLoaded closes the activity when the album is empty, and otherwise fills the
 * adapter and reports private and other counts to the host.
 */
package app.gallery.list;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.ImageAdapter;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;

import app.album.ImageSelection;
import app.album.GroupManager;

import java.util.List;

import privacy.PrivacyAlbumManager;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;

public class PrivacyAlbumPage extends PrivacyAlbumBase {

    /**
     * These fields have no initializers because they are assigned during the superclass
     * constructor; an initializer would reset them afterwards.
     */
    private GridLayoutManager layoutManager;
    private ImageAdapter adapter;

    public PrivacyAlbumPage(BaseActivity activity, GroupEntity group) {
        // All view and adapter setup, and the first reloadData, happen inside the superclass
        // constructor.
        super(activity, group);
    }

    @Override
    public void cancelSelection() {
        if (adapter != null) {
            adapter.exitSelectMode();
        }
    }

    @Override
    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            // Forwards the flag to the adapter's setSelectMode.
            adapter.setSelectMode(selected);
        }
    }

    @Override
    public List getAllItems() {
        // Unlike the other overrides, this has no null check on adapter.
        return adapter.getItems();
    }

    @Override
    public ImageSelection getSelectionManager() {
        return adapter.getSelectManager();
    }

    @Override
    public List getSelectedItems() {
        return adapter.getSelectManager().getSelectedItems();
    }

    @Override
    protected void setupRecyclerView() {
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new ImageAdapter(activity, null);
            adapter.attach(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Adding the spacing decoration inside the null check means a second call does not
            // stack another decoration.
            recyclerView.addItemDecoration(new GridSpaceDecoration(2));
            adapter.getSelectManager().setListener(this);
        }
        // Loading starts as soon as construction finishes.
        reloadData();
    }

    @Override
    public void refreshSelection() {
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Override
    public void updateColumns() {
        if (layoutManager != null) {
            layoutManager.setSpanCount(DefaultValues.viewSize);
            // The whole data set is rebound so the items lay out for the new column count.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void enterSelectionMode() {
        if (adapter != null) {
            adapter.enterSelectMode();
        }
    }

    public void onClick(View view) {
    }

    @Override
    protected Object createData() {
        // The list returned here is sorted in place below and then becomes the loaded data.
        List items = PrivacyAlbumManager.getInstance().queryImages(group.getBucketName(), true);
        int sortType;
        boolean desc;
        // Example: a group sort type of 2 uses 2 and the group's direction; a value of 0 or less
        // uses the privacy grid settings instead.
        if (group.getImageSortType() > 0) {
            sortType = group.getImageSortType();
            desc = group.isImageSortDesc();
        } else {
            sortType = SettingsStore.getInstance().getPrivateGridSortType();
            desc = SettingsStore.getInstance().isPrivacyGridSortReverse();
        }
        GroupManager.sortImages(items, sortType, desc);
        return items;
    }

    @Override
    protected void onDataLoaded(Object data) {
        List entities = (List) data;
        // An empty album closes the activity. The adapter is not updated and the refresh indicator
        // is not stopped on this path.
        if (entities.size() == 0) {
            activity.finish();
            return;
        }
        adapter.setItems(entities);
        recyclerView.setEmptyView(emptyView);
        int count = 0;
        // Example: 10 entities of which 3 are private report updateSummary(3, 7).
        for (ImageEntity t: (List<ImageEntity>)entities) {
            if (t.isPrivate()) {
                count++;
            }
        }
        ((AlbumPrivacyActivity) activity).updateSummary(count, entities.size() - count);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        // Returns 0 when the page is not ready; a negative index from the adapter is returned
        // without scrolling.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int position = adapter.indexOf(image);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }
}
