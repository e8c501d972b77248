/*
 * A base page that lists the child groups of a directory's group and lets the user select them,
 * leaving the adapter, the empty state and item display to subclasses. The constructor calls
 * initViews and initRecycler, which call the abstract initEmpty and initAdapter. Those overrides
 * therefore run before the subclass's own field initializers and constructor body. The
 * GroupSelection created here holds the shared selection state: its callbacks are forwarded to the
 * host activity, and subclasses read it to show selected items. onDataLoaded passes the loaded
 * groups to updateItems, trims the selection and scrolls to a group the host asked for.
 */
package app.gallery.list;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.album.GroupManager;
import app.album.GroupSelection;
import app.resources.R;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemSelectableCallback;

import java.util.List;

public abstract class GroupListPage2 extends BasePageView implements GroupSelection.GroupSelectionListener {

    protected LottieAnimationView loadingView;
    protected View emptyView;
    protected GalleryRecyclerView recyclerView;
    protected ItemTouchHelper dragHelper;
    /**
     * 0 is the default set by the three-argument constructor, and 1 opens the page already in
     * select mode. Any value other than 0 makes the empty view transparent and leaves the
     * selection untouched on reload.
     */
    protected int viewMode;
    protected GroupDirectory directory;
    protected GroupSelection selectionManager;
    /**
     * Passed unchanged to getChildGroups and to GroupOperationActivity when the empty view is
     * clicked.
     */
    protected int actionType;

    public GroupListPage2(BaseActivity activity, GroupDirectory directory, int type) {
        this(activity, directory, 0, type);
    }

    public GroupListPage2(BaseActivity activity, GroupDirectory directory, int viewMode, int actionType) {
        super(activity);
        this.directory = directory;
        this.viewMode = viewMode;
        this.actionType = actionType;
        initViews();
        initRecycler();
    }

    // UI布局
    private void initViews() {
        view = activity.getLayoutInflater().inflate(R.layout.fragment_album_group, null);
        loadingView = view.findViewById(R.id.base_loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // initEmpty runs before emptyView is looked up below, so this method has not yet set
        // emptyView when an override runs.
        initEmpty();
        recyclerView.setScrollEnabled(false);
        emptyView = view.findViewById(R.id.base_group_empty_view);
        emptyView.setOnClickListener(this);
        emptyView.setAlpha(viewMode == 0 ? 1f : 0f);
    }

    protected abstract boolean isItemSelectable(int position);

    private void initRecycler() {
        // 拖动选择回调
        ItemSelectableCallback.Selectable selectable = position -> isItemSelectable(position);
        ItemSelectableCallback callback = new ItemSelectableCallback(selectable);
        dragHelper = new ItemTouchHelper(callback);
        callback.setDragEnabled(false);
        dragHelper.attachToRecyclerView(recyclerView);
        // 显示加载动画
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        // 选中管理器及回调
        selectionManager = new GroupSelection();
        selectionManager.setListener(this);
        initAdapter();
        // 以选择模式打开
        if (viewMode == 1) {
            enterSelectMode();
        }
    }

    protected abstract void initAdapter();

    protected abstract void initEmpty();

    protected abstract void updateEmptyState();

    protected abstract void updateItems(List items);

    public abstract void onEnterSelect();

    public abstract void onExitSelect();

    @Override
    public void exitSelectionMode() {
        // Does nothing outside edit mode, so updateEmptyState only runs when the mode actually
        // changes.
        if (selectionManager.isEditMode()) {
            selectionManager.setEditMode(false);
            updateEmptyState();
        }
    }

    public void setSelectMode(boolean selectAll) {
        if (!selectionManager.isEditMode()) {
            selectionManager.setEditMode(true);
        }
        // Edit mode is ensured first. Then the selection is either emptied or replaced with every
        // item from getItemsList; for example, selectAll true with 4 groups listed selects all 4.
        if (!selectAll) {
            selectionManager.clearSelection();
        } else {
            selectionManager.replaceSelection(getItemsList());
        }
        updateEmptyState();
    }

    public void setDirectory(GroupDirectory directory) {
        this.directory = directory;
        loadData();
    }

    public List getSelectedItems() {
        return selectionManager.getSelected();
    }

    protected abstract void showSelected(List items);

    public void showItems(List group) {
        showSelected(group);
    }

    public void enterSelectMode() {
        selectionManager.setEditMode(true);
        updateEmptyState();
    }

    @Override
    public void onCountChanged(int count) {
        // Only these two host types receive the count or the edit-mode change; any other activity
        // ignores them.
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).onCountChanged(count);
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).setSelectedCount(count);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).onEditModeChanged(editMode);
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).resetTitle(editMode);
        }
    }

    public abstract List getItemsList();

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.base_group_empty_view) {
            // Opens the operation screen for the directory's group with this page's action type.
            GroupOperationActivity.startWithEntity(activity, directory.getGroup(), actionType);
        }
    }

    @Override
    protected Object createData() {
        return GroupManager.getChildGroups(activity, directory.getGroup(), actionType);
    }

    @Override
    public boolean onBackPress() {
        if (selectionManager.isEditMode()) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object result) {
        List groups = (List) result;
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        updateItems(groups);
        // In viewMode 0, the selection is trimmed to the groups still present, and select mode
        // ends when no groups remain. In other view modes the selection is kept as it is.
        if (selectionManager.isEditMode() && viewMode == 0) {
            selectionManager.retainSelected(groups);
            if (groups.isEmpty()) {
                exitSelectionMode();
            }
        }
        recyclerView.setEmptyView(emptyView);
        // The host must be a BaseGroupActivity. A current group set on the host is a one-shot
        // request: the list scrolls to it if it is found, and the host's value is cleared either
        // way.
        GroupEntity resultGroup = ((BaseGroupActivity) activity).getCurrentGroup();
        if (resultGroup != null) {
            int position = groups.indexOf(resultGroup);
            if (position > -1) {
                recyclerView.scrollToPosition(position);
            }
            ((BaseGroupActivity) activity).setCurrentGroup(null);
        } else {
            // When there is no such request, a pending-empty flag on the directory triggers
            // onEnterSelect once and is then cleared, so later loads do not repeat it.
            if (directory.isPendingEmpty()) {
                onEnterSelect();
                directory.clearPending();
            }
        }
    }
}
