/*
 * Base for privacy album pages. It inflates the shared layout, links the refresh layout to the
 * list and keeps the list hidden until a subclass fills it. Selection callbacks are forwarded to
 * the host AlbumPrivacyActivity and to abstract hooks. The constructor calls initViews and then
 * the subclass's setupRecyclerView.
 */
package app.gallery.list;

import resourceids.LayoutIds;
import resourceids.StringIds;
import app.resources.ViewIds;

import android.view.View;

import app.gallery.actions.ClickGuard;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.album.ImageSelection;

import java.util.List;

public abstract class PrivacyAlbumBase extends BaseAlbumPage implements ImageSelection.SelectionListener {

    protected final GroupEntity group;
    protected GalleryRecyclerView recyclerView;
    protected AutoRefreshLayout refreshLayout;
    protected View emptyView;
    protected SlidingSelectLayout selectLayout;

    public PrivacyAlbumBase(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        initViews();
        // This runs the subclass override before the subclass's own field initializers. Any field
        // the override assigns must have no initializer, or that initializer would overwrite it
        // afterwards.
        setupRecyclerView();
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(LayoutIds.layoutPrivacyAlbumPage, null);
        refreshLayout = view.findViewById(ViewIds.refreshLayout);
        selectLayout = view.findViewById(ViewIds.slidingSelectLayout);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        // The refresh layout is given the list before the list is hidden.
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.setVisibility(View.GONE);
        emptyView = view.findViewById(ViewIds.emptyView);
        // The empty view is bound through ClickGuard to a new group built with the privacy album
        // title.
        ClickGuard.bind(emptyView, new GroupEntity(12, activity.getString(StringIds.privacyAlbum)));
    }

    public abstract List getAllItems();

    public abstract List getSelectedItems();

    @Override
    public void onSelectionChanged() {
        refreshSelection();
    }

    @Override
    public void onCountChanged(int selectedCount) {
        ((AlbumPrivacyActivity) activity).updateSelectedCount(selectedCount);
    }

    @Override
    public void onEditModeChanged(boolean enabled) {
        refreshLayout.setEditMode(enabled);
        ((AlbumPrivacyActivity) activity).setSelectionMode(enabled);
    }

    public abstract ImageSelection getSelectionManager();

    @Override
    public boolean onBackPress() {
        // Back is consumed only while in edit mode, and cancelSelection leaves that mode.
        if (getSelectionManager().isEditMode()) {
            cancelSelection();
            return true;
        }
        return false;
    }

    public abstract void enterSelectionMode();

    protected abstract void setupRecyclerView();

    public abstract void refreshSelection();

    public abstract void setAllSelected(boolean selected);

    public abstract void updateColumns();
}
