/*
 * Hosts two modes chosen by the operation_type extra: mode 1 shows one group's contents for
 * selection and moving, and mode 2 lets the user pick a target group for a list handed in through
 * ActivityCache. Navigation keeps a stack in items whose last entry is always directory;
 * enterGroup pushes, popGroup and back pop, and every change calls updateHeader. createController
 * builds a list or grid view over the current directory and fills it for the mode. The delete icon
 * and the move button run moves on a background executor, and on success they post
 * GroupChangedEvent and finish on the UI thread. The stack and current directory survive
 * recreation through the saved-state bundle.
 */
package com.prisario.gallery.activity;

import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.dialog.GalleryDialogs;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;
import app.gallery.list.GridGroupView;
import app.gallery.list.ListGroupView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import app.resources.Messages;

import util.ActivityCache;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import data.AlbumManager;

import event.EventBus;
import event.GroupChangedEvent;

import image.ImageLoader;

import executor.BackgroundExecutor;

public class GroupOperationActivity extends BaseGroupActivity implements View.OnClickListener {
    private int operationType;
    private TextView titleView;
    private ImageView deleteIcon;
    private TextView newAlbumButton;
    private TextView moveButton;
    private GroupEntity groupEntity;
    private List selectedList;

    /**
     * Opens mode 1, sending the group and i as intent extras; initViews reads i back into
     * groupIndex.
     */
    public static void startWithEntity(BaseActivity baseActivity, GroupEntity groupEntity,
            int i) {
        Intent intent = new Intent(baseActivity, GroupOperationActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("data_type", i);
        intent.putExtra("operation_type", 1);
        baseActivity.startActivity(intent);
    }

    /**
     * Opens mode 2; the list goes through ActivityCache under the key "operation_type" instead of
     * the intent, and request code 8 lets the caller receive the RESULT_OK set by cover_done or a
     * successful move.
     */
    public static void startWithList(BaseActivity baseActivity, List list) {
        Intent intent = new Intent(baseActivity, GroupOperationActivity.class);
        intent.putExtra("operation_type", 2);
        ActivityCache.put("operation_type", list);
        baseActivity.startActivityForResult(intent, 8);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        groupEntity = getIntent().getParcelableExtra("group_entity");
        // Without extras, groupIndex falls back to DefaultValues.defaultCloseTip and the mode
        // defaults to 2.
        groupIndex = getIntent().getIntExtra("data_type", DefaultValues.defaultCloseTip);
        operationType = getIntent().getIntExtra("operation_type", 2);
        // Can be null when nothing was cached; the mode-2 paths check for that before using it.
        selectedList = (List) ActivityCache.get("operation_type", false);
        // A fresh start resets the stack to a single root directory built from new GroupEntity(1)
        // and named phone storage; a recreation takes both the stack and the current directory
        // from the bundle.
        if (bundle == null) {
            GroupEntity entity = new GroupEntity(1);
            entity.setBucketName(getString(Strings.phone_storage));
            directory = new GroupDirectory(entity);
            items.clear();
            items.add(directory);
        } else {
            directory = bundle.getParcelable("save_data_current_group");
            items = bundle.getParcelableArrayList("save_data_group_list");
        }
        View viewInflate = getLayoutInflater()
                .inflate(Layouts.group_toolbar, null);
        toolbar.addView(viewInflate,
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = viewInflate.findViewById(Ids.title_text);
        deleteIcon = viewInflate.findViewById(Ids.delete_icon);
        deleteIcon.setOnClickListener(this);
        newAlbumButton = viewInflate.findViewById(Ids.new_album_button);
        newAlbumButton.setOnClickListener(this);
        moveButton = findViewById(Ids.move_button);
        moveButton.setOnClickListener(this);
        // updateCoverAndCount may call finish for an empty selection, but the remaining setup
        // still runs; updateHeader comes before createController, so groupAdapter can still be
        // null there, which the mode-1 branch checks.
        updateCoverAndCount();
        updateHeader();
        createController();
    }

    /**
     * Does nothing when the entered directory equals the current one; otherwise it leaves
     * selection mode first, then pushes the directory and points the adapter at it.
     */
    public void enterGroup(GroupEntity entity) {
        GroupDirectory directory = new GroupDirectory(entity);
        if (this.directory.equals(directory))
            return;
        groupAdapter.onExitSelect();
        this.directory = directory;
        items.add(directory);
        groupAdapter.setDirectory(this.directory);
        updateHeader();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_group_operation;
    }

    /**
     * Needs at least two stack entries, since with one the removal leaves an empty list and
     * get(-1) throws; onBackPressed only calls it when size > 1.
     */
    public void popGroup() {
        items.remove(items.size() - 1);
        directory = items.get(items.size() - 1);
        groupAdapter.setDirectory(directory);
        updateHeader();
    }

    /**
     * Detaches any previous view before building a new one. Mode 1 shows a one-element list
     * holding groupEntity, mode 2 shows selectedList, and any other mode attaches an empty view.
     */
    public void createController() {
        if (groupAdapter != null)
            groupAdapter.detach();
        groupAdapter = SettingsStore.getInstance().isViewAsList() ?
                new ListGroupView(this, directory, operationType, groupIndex) :
                new GridGroupView(this, directory, operationType, groupIndex);
        if (operationType == 1) {
            List<GroupEntity> list = new ArrayList<>();
            list.add(groupEntity);
            groupAdapter.showItems(list);
        } else if (operationType == 2) {
            groupAdapter.showItems(selectedList);
        }
        groupAdapter.attachTo(contentContainer);
    }

    /**
     * For example, 0 shows the album title and hides the delete icon, while 3 shows the
     * selected_count text formatted with 3 and shows the icon.
     */
    public void setSelectedCount(int i) {
        if (i == 0) {
            titleView.setText(getString(Strings.album_name_title, groupEntity.getBucketName()));
            deleteIcon.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(Strings.selected_count, i));
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument is ignored; the title always returns to the album name.
     */
    public void resetTitle(boolean z) {
        titleView.setText(getString(Strings.album_name_title, groupEntity.getBucketName()));
    }

    @Override
    public void onBackPressed() {
        if (!items.isEmpty() && items.size() > 1) {
            popGroup();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Mode 1 reads the selection count from the adapter, with the same title rule as
     * setSelectedCount. In mode 2 the new-album button is shown only while the stack has fewer
     * than 5 entries, for example 4 entries shows it and 5 hides it.
     */
    private void updateHeader() {
        if (operationType == 1) {
            TextView textView;
            int selectedCount;
            String string;
            if (groupAdapter != null && groupAdapter.getSelectedItems().size() > 0) {
                textView = titleView;
                selectedCount = Strings.selected_count;
                string = getString(selectedCount, Integer.valueOf(groupAdapter.getSelectedItems().size()));
            } else {
                textView = titleView;
                selectedCount = Strings.album_name_title;
                string = getString(selectedCount, groupEntity.getBucketName());
            }
            textView.setText(string);
        } else if (operationType == 2) {
            int parentId;
            newAlbumButton.setVisibility(items.size() < 5 ? View.VISIBLE : View.GONE);
            // Only the first selected entity's parent id is used, and 0 when nothing is selected.
            parentId = selectedList != null && selectedList.size() > 0 ?
                    ((GroupEntity) selectedList.get(0)).getParentId() : 0;
            // Moving into the group the selection already belongs to is not allowed
            if (directory.getGroup().getGroupId() == parentId) {
                titleView.setText(Strings.select_target_album);
                moveButton.setEnabled(false);
                moveButton.setAlpha(0.4f);
                return;
            }
            titleView.setText(getString(Strings.move_to_album_name,
                    directory.getGroup().getBucketName()));
            moveButton.setEnabled(true);
            moveButton.setAlpha(1.0f);
        }
    }

    /**
     * Mode 2 only. For the cover it takes the first selected entity that is an album; for a
     * non-album entity it takes the first entry of its cover album list with a non-empty path, and
     * the scan stops at the first match. When nothing matches, or the chosen album's path is
     * empty, default_cover is shown. The count text picks the singular string for 1 and the plural
     * string for 2 or more.
     */
    private void updateCoverAndCount() {
        if (operationType != 2)
            return;
        findViewById(Ids.cover_layout).setVisibility(View.VISIBLE);
        findViewById(Ids.cover_done).setOnClickListener(this);
        if (selectedList == null || selectedList.isEmpty()) {
            finish();
            return;
        }
        ImageView coverImage = findViewById(Ids.cover_image);
        GroupEntity coverItem = null;
        Iterator it = selectedList.iterator();
        while (it.hasNext()) {
            GroupEntity entity = (GroupEntity) it.next();
            if (entity.isAlbum()) {
                coverItem = entity;
                break;
            }
            Iterator it2 = entity.getCoverAlbumList().iterator();
            while (it2.hasNext()) {
                GroupEntity entity2 = (GroupEntity) it2.next();
                if (!TextUtils.isEmpty(entity2.getPath())) {
                    coverItem = entity2;
                    break;
                }
            }
            if (coverItem != null)
                break;
        }
        if (coverItem == null || TextUtils.isEmpty(coverItem.getPath())) {
            coverImage.setImageResource(Drawables.default_cover);
        } else {
            ImageLoader.loadGroupCover(this, coverItem, coverImage);
        }
        int count = selectedList.size();
        ((TextView) findViewById(Ids.cover_count))
                .setText(getString(count > 1 ? Strings.selected_items_count :
                        Strings.selected_item_count, count));
    }

    /**
     * Both move actions run off the UI thread; the new-album dialog hands the created group to
     * setCurrentGroup, and the move button does nothing without a selectedList.
     */
    @Override
    public void onClick(View view) {
        if (view
                .getId() == Ids.delete_icon) {
            BackgroundExecutor.getExecutor().execute(this::moveDataToGroup);
        } else if (view.getId() == Ids.new_album_button) {
            GalleryDialogs.showCreateGroupDialog(this, directory.getGroup(),
                    null, this::setCurrentGroup, null);
        } else if (view.getId() == Ids.cover_done) {
            setResult(RESULT_OK);
            finish();
        } else if (view.getId() == Ids.move_button && selectedList != null) {
            BackgroundExecutor.getExecutor().execute(this::moveSelectedToGroup);
        }
    }

    /**
     * Moves the adapter's selected items into groupEntity and counts the move as a success only
     * when more than zero items move; it runs on the executor thread, so finish is posted back
     * with runOnUiThread.
     */
    private void moveDataToGroup() {
        int moveItems = AlbumManager.getInstance()
                .moveItems(groupAdapter.getSelectedItems(), groupEntity);
        if (moveItems > 0) {
            EventBus.getInstance().post(new GroupChangedEvent());
            ToastUtil.show(this, Messages.success);
            runOnUiThread(this::finish);
        } else {
            ToastUtil.show(this, Messages.failure);
        }
    }

    /**
     * Reports RESULT_OK to the caller that used startActivityForResult.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Moves the whole selectedList into the group of the directory currently shown, with the same
     * success rule and thread hand-off as moveDataToGroup.
     */
    private void moveSelectedToGroup() {
        if (AlbumManager.getInstance()
                .moveItems(selectedList, directory
                        .getGroup()) > 0) {
            ToastUtil.show(this, Messages.success);
            EventBus.getInstance().post(new GroupChangedEvent());
            runOnUiThread(this::finishWithResult);
        } else {
            ToastUtil.show(this, Messages.failure);
        }
    }

    /**
     * Detaches the group view before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (groupAdapter != null)
            groupAdapter.detach();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // This is restored in initViews when the bundle is non-null.
        bundle.putParcelableArrayList("save_data_group_list", items);
        bundle.putParcelable("save_data_current_group", directory);
        super.onSaveInstanceState(bundle);
    }
}
