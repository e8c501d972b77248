/*
 * Shows one privacy album as a date-grouped image grid with selection support. createData queries
 * the privacy album manager for the group's bucket and groups the images by date. onDataLoaded
 * treats the result as a list of ImageGroupEntity, fills the adapter and reports the image counts
 * to the host, which must be an AlbumPrivacyActivity. Selection calls go to the one GalleryAdapter
 * built in setupRecyclerView, and that adapter's selection reports back to this page as its
 * listener.
 */
package app.gallery.list;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GalleryAdapter;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;

import app.album.GroupManager;
import app.album.ImageSelection;
import app.gallery.actions.DefaultValues;

import privacy.PrivacyAlbumManager;

import java.util.List;

public class AlbumGroupPage extends PrivacyAlbumBase {
    /**
     * Created in setupRecyclerView; getAllItems, getSelectionManager and getSelectedItems do not
     * check for null, so they need setup to have run.
     */
    private GalleryAdapter adapter;
    private GridLayoutManager layoutManager;

    public AlbumGroupPage(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public void enterSelectionMode() {
        if (adapter != null) {
            adapter.enterSelectionMode();
        }
    }

    @Override
    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            adapter.selectAll(selected);
        }
    }

    @Override
    public List getAllItems() {
        return adapter.getCheckedImages();
    }

    @Override
    public ImageSelection getSelectionManager() {
        return adapter.getSelection();
    }

    @Override
    public List getSelectedItems() {
        return adapter.getSelection().getSelectedItems();
    }

    @Override
    protected void setupRecyclerView() {
        // The column count comes from DefaultValues.viewSize at creation, and updateColumns
        // reapplies the current value later.
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        recyclerView.setLayoutManager(layoutManager);
        // Header rows span the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a span count of 4, a header returns 4 and fills its row, while
                // each image returns 1, so four images share a row.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // The adapter is built and wired only on the first setup, so a repeated call keeps the
        // same selection state and listener.
        if (adapter == null) {
            adapter = new GalleryAdapter(activity, null);
            adapter.attachTo(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().setListener(this);
        }
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.addItemDecoration(new HeaderItemDecoration(activity, adapter, adapter));
        // Loading starts only after the adapter exists, because onDataLoaded writes into it.
        loadData();
    }

    @Override
    public void refreshSelection() {
        if (adapter != null) {
            adapter.refreshSelection();
        }
    }

    @Override
    public void updateColumns() {
        // Runs only once setupRecyclerView has made the layout manager, and the adapter exists by
        // then too.
        if (layoutManager != null) {
            layoutManager.setSpanCount(DefaultValues.viewSize);
            adapter.refreshSelection();
        }
    }

    @Override
    public void cancelSelection() {
        if (adapter != null) {
            adapter.exitEditMode();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected Object createData() {
        return GroupManager.groupImagesByDate(PrivacyAlbumManager.getInstance().queryImages(group.getBucketName(), true));
    }

    @Override
    protected void onDataLoaded(Object data) {
        List itemGroupList = (List) data;

        // An album with no groups left closes the screen, and nothing below runs.
        if (itemGroupList.size() == 0) {
            activity.finish();
            return;
        }

        adapter.setItems(itemGroupList);
        recyclerView.setEmptyView(emptyView);
        // Counts every image across all groups. Example: groups [private, public] and [private]
        // give privateCount 2 and normalCount 1, passed to updateSummary with the private count
        // first.
        int normalCount = 0, privateCount = 0;
        for (Object o : itemGroupList) {
            ImageGroupEntity imageGroupEntity = (ImageGroupEntity) o;
            List<ImageEntity> elements = imageGroupEntity.getImages();
            for (ImageEntity e : elements) {
                if (e.isPrivate()) {
                    privateCount++;
                } else {
                    normalCount++;
                }
            }
        }

        ((AlbumPrivacyActivity) activity).updateSummary(privateCount, normalCount);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity image) {
        // Before setup it returns 0, the same value as the first position. A negative index from
        // indexOf means the image is absent, and then no scroll happens.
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
