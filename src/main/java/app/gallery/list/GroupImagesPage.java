/*
 * Shows the images of one fixed group in a grid, with a header bar and a bottom action bar, and
 * acts on the images the user selects. The constructor builds the group, inflates the views in
 * initViews and then wires up GalleryAdapter in initRecycler, which needs the recycler and select
 * layout that initViews finds. The page is the adapter's SelectionListener, so count and edit-mode
 * changes update the title, the select-all button, the hasPrivate flag and the host's panel.
 * Clicks, bottom-bar buttons and menu items read the current selection and hand it to activities,
 * dialogs or MediaActions. Several data events reload the list through createData and
 * onDataLoaded.
 */
package app.gallery.list;

import app.album.GroupManager;
import app.album.ImageSelection;
import data.AlbumManager;
import app.dialog.GalleryDialogs;
import event.AlbumDataEvent;
import event.ColumnCountEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.FolderDataEvent;
import eventbus.Subscribe;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import menu.AlbumMenu;
import menu.MenuItem;
import app.resources.R;
import util.ToastUtil;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupImagesPage extends BasePageView implements ImageSelection.SelectionListener {
    /**
     * The group is fixed for the page's lifetime. createData loads its images, and the new-folder
     * action reads its bucket name.
     */
    private final GroupEntity group;
    /**
     * One list is reused across loads: onDataLoaded clears and refills it before giving it to the
     * adapter.
     */
    private final List items = new ArrayList();
    private GalleryRecyclerView recyclerView;
    private GalleryAdapter adapter;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private AutoRefreshLayout refreshLayout;
    private SlidingSelectLayout selectLayout;
    /**
     * True when areAllFavorite holds for the current selection, and recomputed on each count
     * change. It picks the label of the private menu item and, negated, is the flag passed to
     * setHiddenWithToast.
     */
    private boolean hasPrivate;


    public GroupImagesPage(BaseActivity baseActivity) {
        super(baseActivity);
        group = new GroupEntity(3, baseActivity.getString(R.string.video_detail_tip));
        // initViews must run first, because initRecycler uses recyclerView and selectLayout, which
        // stay null until the views are inflated.
        initViews();
        initRecycler();
    }

    private void initRecycler() {
        layoutManager = new GridLayoutManager(activity, DefaultValues.viewSize);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group items span the full row and every other item takes one column. For
                // example, with 3 columns a group item takes 3 spans and an image takes 1.
                return adapter.isGroupItem(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // initRecycler is private and called only from the constructor, so this branch runs once
        // and the selection listener is set exactly once.
        if (adapter == null) {
            adapter = new GalleryAdapter(activity, group);
            adapter.attachTo(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().setListener(this);
        }
        recyclerView.addItemDecoration(new HeaderItemDecoration(activity, adapter, adapter));
    }

    //初始化界面
    private void initViews() {
        // Three separate views are inflated. mainView holds the header with the return and
        // select-all controls, view holds the refreshable grid and its empty view, and bottomBar
        // holds the actions. Every clickable control routes to onClick.
        mainView = activity.getLayoutInflater().inflate(R.layout.layout_header, null);
        mainView.findViewById(R.id.header_return).setOnClickListener(this);
        selectAllButton = mainView.findViewById(R.id.header_select);
        selectAllButton.setOnClickListener(this);
        titleText = mainView.findViewById(R.id.header_title);
        view = activity.getLayoutInflater().inflate(R.layout.fragment_group_path, null);
        refreshLayout = view.findViewById(R.id.group_path_refresh_layout);
        selectLayout = view.findViewById(R.id.group_path_select_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.group_path_empty);
        // 底部操作栏（移动、删除、更多操作）
        bottomBar = activity.getLayoutInflater().inflate(R.layout.layout_bottom_bar, null);
        bottomBar.findViewById(R.id.bottom_bar_move).setOnClickListener(this);
        // The private button is hidden and never given a listener. The set-private option appears
        // among the items from getPrimaryItems instead.
        bottomBar.findViewById(R.id.bottom_bar_private).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.bottom_bar_share).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_bar_delete).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_bar_more).setOnClickListener(this);
    }

    private void onMoveFinished() {
        adapter.refreshSelection();
    }

    /**
     * This is the delete callback: the selection is refreshed only when the delete reports
     * success.
     */
    private void onMoveDone(boolean result) {
        if (result) {
            adapter.refreshSelection();
        }
    }

    /**
     * A no-op callback that is passed to showNewGroupDialog.
     */
    private static void doNothing() {
    }

    /**
     * The rename dialog's callback refreshes the selection whatever result it reports.
     */
    private void onAlbumDone(boolean result) {
        adapter.refreshSelection();
    }

    private void onBottomAction(View source) {
        // The selection is copied before the check. An empty selection shows a toast and returns,
        // so none of the actions below run with nothing selected.
        List selected = new ArrayList(adapter.getSelection().getSelectedItems());
        if (selected.isEmpty()) {
            ToastUtil.show(activity, R.string.photo_select_new_msg);
            return;
        }
        int id = source.getId();
        if (id == R.id.bottom_bar_move) {
            MoveToAlbumActivity.start(activity, selected, false);
        } else if (id == R.id.bottom_bar_share) {
            ShareActivity.start(activity, adapter.getSelectedItems(), adapter.getSelection());
        } else if (id == R.id.bottom_bar_delete) {
            MediaActions.deleteImages(activity, selected, result -> onMoveDone(result));
        } else if (id == R.id.bottom_bar_more) {
            // The host must be a VideoAlbumActivity; any other host type throws ClassCastException
            // here.
            new AlbumMenu(activity, (VideoAlbumActivity) activity).show(source);
        }
    }

    /**
     * Each branch compares the item id with string resource ids, the same ids getPrimaryItems used
     * to create the items. Hide and stop-hide both open MoveToAlbumActivity and differ only in the
     * last flag.
     */
    private void onMenuAction(MenuItem item) {
        List selected = new ArrayList(adapter.getSelection().getSelectedItems());
        if (item.getId() == R.string.media_hide) {
            MoveToAlbumActivity.start(activity, selected, true);
        } else if (item.getId() == R.string.media_stop_hide) {
            MoveToAlbumActivity.start(activity, selected, false);
        } else if (item.getId() == R.string.bottom_set_private || item.getId() == R.string.photo_set_private) {
            // When hasPrivate is true (every selected image is a favorite), false is passed; when
            // it is false, true is passed. The selection is refreshed only when the call returns
            // true.
            if (MediaActions.setHiddenWithToast(activity, selected, !hasPrivate)) {
                adapter.refreshSelection();
            }
        } else if (item.getId() == R.string.rename_single || item.getId() == R.string.rename_batch) {
            // Single rename is chosen when the clicked id is rename_single, which getPrimaryItems
            // shows when hasEmptyPath holds for the selection.
            GalleryDialogs.showBatchRenameDialog(activity, selected, item.getId() == R.string.rename_single, done -> onAlbumDone(done), null);
        } else if (item.getId() == R.string.action_detail) {
            DetailActivity.launchPreview(activity, selected);
        }
    }

    private void resetCount() {
        // This runs on every edit-mode change: the title goes back to a count of zero and
        // select-all is cleared.
        titleText.setText(activity.getString(R.string.select_photo_few, 0));
        selectAllButton.setSelected(false);
    }

    @Override
    public void onSelectionChanged() {
        adapter.exitEditMode();
    }

    @Override
    public void onCountChanged(int count) {
        titleText.setText(activity.getString(R.string.select_photo_few, count));
        // Select-all shows as selected when the count equals the adapter's image count. For
        // example, at 12 of 12 it is set, and at 11 of 12 it is cleared.
        selectAllButton.setSelected(count == adapter.getImageCount());
        hasPrivate = adapter.getSelection().areAllFavorite();
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onEditModeChanged(boolean active) {
        refreshLayout.setEditMode(active);
        ((VideoAlbumActivity) activity).switchPanel(active);
        resetCount();
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List getPrimaryItems() {
        // The selection is read only to choose the rename label. The private and rename labels
        // each switch between two ids, so onMenuAction checks both ids of each pair.
        List items = adapter.getSelection().getSelectedItems();
        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(MenuItem.create(R.string.media_hide));
        list.add(MenuItem.create(R.string.media_stop_hide));
        list.add(MenuItem.create(hasPrivate ? R.string.bottom_set_private : R.string.photo_set_private));
        list.add(MenuItem.create(GroupManager.hasEmptyPath(items) ? R.string.rename_single : R.string.rename_batch));
        list.add(MenuItem.create(R.string.action_detail));
        return list;
    }

    @Override
    public List getQuinaryItems() {
        // A fixed list of seven items. Delete, slideshow and new folder are handled in
        // onMenuItemClick, and every other item goes on to onMenuAction.
        List list = new ArrayList();
        list.add(MenuItem.create(R.string.delete_selected));
        list.add(MenuItem.create(R.string.select_photo));
        list.add(MenuItem.create(R.string.select_image));
        list.add(MenuItem.create(R.string.add_images_pp));
        list.add(MenuItem.create(R.string.create_new_folder));
        list.add(MenuItem.create(R.string.action_play_slide_target));
        list.add(MenuItem.create(R.string.action_settings));
        return list;
    }

    @Override
    public void onClick(View source) {
        // Rapid repeated clicks are dropped before any id is checked, for header and bottom-bar
        // views alike.
        if (ClickGuard.isFastClick()) return;
        int id = source.getId();
        if (id == R.id.header_return) {
            if (adapter.getSelection().isEditMode()) {
                adapter.refreshSelection();
            }
        } else if (id == R.id.header_select) {
            // Passes the opposite of the button's current state, so each tap asks for the state
            // the button is not showing.
            adapter.selectAll(!source.isSelected());
        } else {
            // Any id other than the two header controls is treated as a bottom-bar button.
            onBottomAction(source);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent event) {
        if (layoutManager != null) {
            // The column count follows the new setting, and the adapter is reset after the span
            // count changes.
            layoutManager.setSpanCount(DefaultValues.viewSize);
            adapter.reset();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Override
    protected Object createData() {
        return AlbumManager.getInstance().getGroupImages(group);
    }

    @Override
    public boolean onBackPress() {
        // Back consumes the press and refreshes the selection while in edit mode. Otherwise it
        // returns false.
        if (adapter.getSelection().isEditMode()) {
            adapter.refreshSelection();
            return true;
        }
        return false;
    }

    @Override
    public void onMenuItemClick(MenuItem item, View anchor) {
        if (item.getId() == R.string.delete_selected) {
            // Delete, slideshow and new folder each need a non-empty adapter.getSelectedItems();
            // with nothing selected, each shows the same toast instead.
            if (adapter.getSelectedItems().size() != 0) {
                adapter.deleteSelected();
            } else {
                ToastUtil.show(activity, R.string.select_photo_title_msg);
            }
        } else if (item.getId() == R.string.action_play_slide_target) {
            // The host must be a BasePreviewActivity. The selected items become its preview list,
            // with null as the second argument.
            if (adapter.getSelectedItems().size() != 0) {
                ((BasePreviewActivity) activity).updatePreviewList(adapter.getSelectedItems(), null);
            } else {
                ToastUtil.show(activity, R.string.select_photo_title_msg);
            }
        } else if (item.getId() == R.string.create_new_folder) {
            List selected = adapter.getSelectedItems();
            if (selected.size() != 0) {
                // The new group is created under the current group's bucket name with the selected
                // items, and the completion callback does nothing further.
                activity.showNewGroupDialog(group.getBucketName(), selected, true, () -> doNothing());
            } else {
                ToastUtil.show(activity, R.string.select_photo_title_msg);
            }
        } else {
            onMenuAction(item);
        }
    }

    @Override
    protected void onDataLoaded(Object result) {
        // The member list is cleared and refilled rather than replaced, so the adapter always
        // receives the same list instance.
        items.clear();
        items.addAll((List) result);
        adapter.setItems(items);
        recyclerView.setEmptyView(emptyView);
        // Stops any pull-to-refresh indicator once the data has arrived.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findPosition(ImageEntity entity) {
        if (adapter == null || recyclerView == null) return 0;
        // Returns 0 before the views exist. A negative index is returned without scrolling.
        int position = adapter.indexOf(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Subscribe
    public void onDataChange(FolderDataEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }
}
