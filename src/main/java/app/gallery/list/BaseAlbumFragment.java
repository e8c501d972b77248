/*
 * Base for album grid pages. The constructor inflates the album content layout and finds the
 * sliding-select, refresh and recycler views. It sets up a grid of DefaultValues.viewSize columns,
 * then calls the subclass's setupAdapter, so that override runs before the subclass's own
 * constructor body and field initializers. Selection callbacks from ImageSelection arrive here: a
 * selection change calls reloadData, and count and edit-mode changes go to the host activity. That
 * host must be an AlbumImageActivity, because it is cast without a check. Subclasses supply the
 * adapter, the reload and the selection operations.
 */
package app.gallery.list;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.album.ImageSelection;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

public abstract class BaseAlbumFragment extends BaseAlbumPage implements ImageSelection.SelectionListener {

    protected GroupEntity group;
    protected int mode;
    protected boolean firstLoad;
    protected GridLayoutManager layoutManager;
    protected GalleryRecyclerView recyclerView;
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout slidingSelectLayout;
    protected View footerView;

    public BaseAlbumFragment(BaseActivity activity, GroupEntity group, int mode) {
        super(activity);
        this.group = group;
        this.mode = mode;
        // Order matters: setupAdapter attaches the adapter to the recyclerView and
        // slidingSelectLayout that initViews looks up.
        this.initViews();
        this.setupAdapter();
    }

    private void initViews() {
        // Inflated with a null parent, so the root's layout params only take effect once the page
        // is attached to a container.
        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumContent, null);
        slidingSelectLayout = (SlidingSelectLayout) view.findViewById(ResourceIds2.slidingSelectLayout);
        refreshLayout = (AutoRefreshLayout) view.findViewById(ResourceIds2.refreshLayout);
        recyclerView = (GalleryRecyclerView) view.findViewById(ResourceIds2.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);

        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        // The list starts hidden; subclasses call recyclerView.setEmptyView with footerView once
        // data has loaded.
        recyclerView.setVisibility(View.GONE);

        footerView = view.findViewById(ResourceIds2.emptyView);
        ClickGuard.bind(footerView, group);
    }

    @Override
    public void onSelectionChanged() {
        // Reached from the select manager whenever the selected set changes, so the adapter's
        // check marks are redrawn from the manager's state.
        reloadData();
    }

    @Override
    public void onCountChanged(int count) {
        ((AlbumImageActivity) activity).onCountChanged(count);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Entering or leaving edit mode updates both the refresh layout and the activity's panel,
        // keeping them in step.
        refreshLayout.setEditMode(editMode);
        ((AlbumImageActivity) activity).switchPanel(editMode);
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    /**
     * Untyped holder passed from createData to onDataLoaded, which casts it back; the image page
     * fills images and extras.
     */
    static class AlbumData {
        List items;
        List images;
        List extras;
    }

    public abstract void setSelectMode(boolean editMode);

    public abstract List getItems();

    public abstract ImageSelection getSelector();

    public abstract List getSelectedItems();

    /**
     * Invoked from this class's constructor, so implementations see the base fields but not the
     * subclass's field initializers or constructor body.
     */
    protected abstract void setupAdapter();

    protected abstract void reloadData();

    public abstract void selectAll();

    public abstract void exitSelectMode();
}
