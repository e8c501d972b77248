/*
 * Shows album groups in a grid where plain albums use ItemHolder and groups whose isGroup is true
 * use CoverHolder with a multi-cover view, and supports opening, multi-select and drag reordering.
 * Selection state lives in a GroupSelection passed in by the caller; holders toggle it and call
 * refreshChecks, which rebinds every row with a "check" payload that only updates the pin and
 * check widgets. Drags come from the supplied ItemTouchHelper: a long press starts one, onItemMove
 * reorders the adapter's own copy of the list and saves the order, and the drag callbacks add a
 * DecorationItem while dragging and remove it afterwards.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemDragListener;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;

import app.album.GroupManager;
import app.album.GroupSelection;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.StringUtils;

import app.resources.R;

import decoration.DecorationItem;
import util.FileNameUtil;
import data.AlbumManager;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAdapter extends HeaderRecyclerAdapter implements ItemMoveListener {
    /**
     * Adapter-owned copy filled by setGroups; getGroups hands out this same list, and onItemMove
     * reorders it in place.
     */
    private final List groups = new ArrayList();
    private final BaseActivity activity;
    private DecorationItem decoration;
    /**
     * Both decoration tasks retry themselves every 100 ms while the RecyclerView is computing
     * layout, since RecyclerView rejects decoration changes during layout; each retry first
     * cancels any pending add and remove so only the latest request runs.
     */
    private final Runnable removeDecorationTask = new Runnable() {
        @Override
        public void run() {
            if (recyclerView.isComputingLayout()) {
                recyclerView.removeCallbacks(removeDecorationTask);
                recyclerView.removeCallbacks(addDecorationTask);
                recyclerView.postDelayed(removeDecorationTask, 100);
            } else {
                recyclerView.removeItemDecoration(decoration);
            }
        }
    };
    private final Runnable addDecorationTask = new Runnable() {
        @Override
        public void run() {
            if (recyclerView.isComputingLayout()) {
                recyclerView.removeCallbacks(removeDecorationTask);
                recyclerView.removeCallbacks(addDecorationTask);
                recyclerView.postDelayed(addDecorationTask, 100);
            } else {
                recyclerView.addItemDecoration(decoration);
            }
        }
    };
    private final ItemTouchHelper itemTouchHelper;
    private final GroupSelection selection;
    private final GalleryRecyclerView recyclerView;

    private boolean isValidPosition(int i) {
        // Accepts 0 up to getItemCount() minus one; negative positions such as
        // RecyclerView.NO_POSITION are rejected.
        return i < getItemCount() && i > -1;
    }

    private class ItemHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragListener {
        GroupEntity group;
        ClickAnimImageView coverImage;
        ImageView pinIcon, checkIcon, videoIcon;
        ColorImageView pinBadge, checkBox;
        TextView nameText, countText;

        ItemHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.item_group_cover);
            pinIcon = view.findViewById(R.id.item_group_pin_icon);
            pinBadge = view.findViewById(R.id.item_group_pin_box);
            checkIcon = view.findViewById(R.id.item_group_check_icon);
            checkBox = view.findViewById(R.id.item_group_check_box);
            checkBox.setLinkedView(view.findViewById(R.id.item_group_check_background));
            videoIcon = view.findViewById(R.id.item_group_video_icon);
            nameText = view.findViewById(R.id.item_group_name);
            countText = view.findViewById(R.id.item_group_count);
            coverImage.setOnClickListener(this);
            coverImage.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            recyclerView.smoothScrollToPosition(i);
        }

        @Override
        public void onDragStarted() {
            if (recyclerView != null) {
                // Adds the decoration given to setDecoration 100 ms after the drag starts.
                recyclerView.postDelayed(addDecorationTask, 100);
            }
        }

        @Override
        public void onDragFinished() {
            if (recyclerView != null) {
                // Cancelling the pending add first means a drag shorter than 100 ms never adds the
                // decoration before the remove runs.
                recyclerView.removeCallbacks(addDecorationTask);
                recyclerView.postDelayed(removeDecorationTask, 100);
            }
        }

        public void bindGroup(GroupEntity group) {
            ImageLoader.loadGroupCover(activity, group, coverImage);
            countText.setText(StringUtils.formatThousands(group.getCount()));
            nameText.setText(group.getBucketName());
            this.group = group;
            // The group is stored before updatePinAndCheck because that method reads pin and
            // selection state from it.
            updatePinAndCheck();
        }

        void updatePinAndCheck() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The video badge needs all four conditions: the defaultFirstOpen flag, an album
            // GroupManager does not exclude, a non-null non-empty path, and a path FileNameUtil
            // treats as external; otherwise the badge is hidden.
            boolean isVideo = DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(group) && !TextUtils.isEmpty(group.getPath()) && FileNameUtil.isExternalPath(group.getPath());
            videoIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (selection.isEditMode()) {
                checkIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                boolean checked = selection.isSelected(group);
                checkBox.setSelected(checked);
                checkIcon.setImageResource(checked ? R.drawable.decection_checkbox_select : R.drawable.decection_checkbox_unselect);
            } else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            coverImage.playClickAnim();
            if (!selection.isEditMode()) {
                // Album id 6 opens the address album screen instead of the album's images.
                if (group.getAlbumId() == 6) {
                    AddressAlbumActivity.openAddressAlbum(activity);
                } else {
                    AlbumImageActivity.start(activity, group);
                }
            } else if (!isHiddenAlbum(group)) {
                int groupPosition = getAdapterPosition();
                if (recyclerView != null && groupPosition >= 0) {
                    recyclerView.smoothScrollToPosition(groupPosition);
                }
                // Toggles from checkBox's selected flag, which updatePinAndCheck sets from the
                // selection on every bind or refresh.
                boolean selected = !checkBox.isSelected();
                selection.setSelected(group, selected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            coverImage.playClickAnim();
            // Dragging starts only when a touch helper was supplied and no item animation is
            // running, so a long press during an animation can still select without dragging.
            if (itemTouchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            if (!selection.isEditMode()) {
                selection.setEditMode(true);
                // A hidden album switches edit mode on but is not selected, and returning false
                // leaves the long press unconsumed.
                if (isHiddenAlbum(group)) {
                    refreshChecks();
                    return false;
                }
                selection.setSelected(group, true);
                refreshChecks();
                int groupPosition = getAdapterPosition();
                if (groupPosition >= 0) {
                    // The position is captured now and the scroll runs 500 ms later, after the
                    // refresh, using that captured index.
                    recyclerView.postDelayed(() -> scrollTo(groupPosition), 500);
                }
            }
            return true;
        }
    }

    /**
     * Holder for groups whose isGroup is true; it listens on the whole item view, has no video
     * badge, and its taps open the group list rather than an album.
     */
    private class CoverHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        GroupCoverView coverView;
        ImageView pinIcon, checkIcon;
        ColorImageView pinBadge, checkBox;
        TextView nameText;

        CoverHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.item_cover_group_view);
            pinIcon = view.findViewById(R.id.item_group_pin_icon);
            pinBadge = view.findViewById(R.id.item_group_pin_box);
            checkIcon = view.findViewById(R.id.item_group_check_icon);
            checkBox = view.findViewById(R.id.item_group_check_box);
            checkBox.setLinkedView(view.findViewById(R.id.item_group_check_background));
            nameText = view.findViewById(R.id.item_group_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            recyclerView.smoothScrollToPosition(i);
        }

        public void bindGroup(GroupEntity group) {
            this.group = group;
            // Covers come from the group's cover album list and are drawn by GroupCoverView;
            // onHolderRecycled clears images only for ItemHolder.
            coverView.setCoverAlbums(activity, group.getCoverAlbumList());
            updatePinAndCheck();
            nameText.setText(group.getBucketName());
        }

        void updatePinAndCheck() {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            if (selection.isEditMode()) {
                checkIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = selection.isSelected(group);
                checkIcon.setImageResource(selected ? R.drawable.decection_checkbox_select : R.drawable.decection_checkbox_unselect);
                checkBox.setSelected(selected);
                return;
            }
            checkIcon.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Resets the cover view's pressed look before the tap is handled in either mode.
            coverView.clearPressState();
            if (!selection.isEditMode()) {
                // Outside edit mode the group list opens with DefaultValues.defaultCloseTip passed
                // through unchanged.
                GroupListActivity.startGroupList(activity, group, DefaultValues.defaultCloseTip);
            } else {
                int groupPosition = getAdapterPosition();
                if (recyclerView != null && groupPosition >= 0) {
                    recyclerView.smoothScrollToPosition(groupPosition);
                }
                boolean selected = !checkBox.isSelected();
                selection.setSelected(group, selected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemTouchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            // This holder has no hidden-album check, so a long press always selects its group when
            // it turns edit mode on.
            if (!selection.isEditMode()) {
                selection.setEditMode(true);
                selection.setSelected(group, true);
                refreshChecks();
                int groupPosition = getAdapterPosition();
                if (groupPosition >= 0) {
                    recyclerView.postDelayed(() -> scrollTo(groupPosition), 500);
                }
            }
            return true;
        }
    }

    public GroupAdapter(BaseActivity activity, GroupSelection selectManager, ItemTouchHelper touchHelper, GalleryRecyclerView recyclerView) {
        this.activity = activity;
        this.selection = selectManager;
        this.itemTouchHelper = touchHelper;
        this.recyclerView = recyclerView;
    }

    public List getGroups() {
        return groups;
    }

    public GroupSelection getSelectionManager() {
        return selection;
    }

    /**
     * Counts the groups whose album id is not 13 or 99: the size minus the hidden ones, so five
     * groups with one hidden return 4. The loop walks a copy, so changes to groups during it
     * cannot break the iteration.
     */
    public int getHiddenCount() {
        int count = 0;
        for (GroupEntity group : new ArrayList<GroupEntity>(groups)) {
            if (isHiddenAlbum(group)) {
                count++;
            }
        }
        return groups.size() - count;
    }

    public boolean isHiddenAlbum(GroupEntity group) {
        int albumId = group.getAlbumId();
        return albumId == 13 || albumId == 99;
    }

    public boolean isPinned(int i) {
        // Out-of-range indexes return false rather than throwing.
        if (i >= 0 && i < groups.size()) {
            return ((GroupEntity) groups.get(i)).isPin();
        }
        return false;
    }

    public void refreshChecks() {
        // Sends the "check" payload to every row getItemCount reports; bindContent then calls
        // updatePinAndCheck instead of a full bind.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void onHolderRecycled(HeaderRecyclerAdapter.HeaderViewHolder viewHolder) {
        if (viewHolder instanceof ItemHolder) {
            ImageLoader.clear(activity, ((ItemHolder) viewHolder).coverImage);
        }
    }

    public void setGroups(List groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        if (selection != null) {
            // Prunes the selection to groups in the new list; this step is skipped when no
            // selection was supplied.
            selection.retainSelected(groups);
        }
        notifyDataSetChanged();
    }

    public void setDecoration(DecorationItem decoration) {
        this.decoration = decoration;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item by repeated adjacent swaps so the items in between shift one place; for
        // example, moving index 1 to 3 in [A,B,C,D] gives [A,C,B,D], then [A,C,D,B]. Equal
        // positions swap nothing but still save the order.
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            if (fromPosition < toPosition) {
                while (fromPosition < toPosition) {
                    Collections.swap(groups, fromPosition, fromPosition + 1);
                    fromPosition++;
                }
            } else if (fromPosition > toPosition) {
                while (fromPosition > toPosition) {
                    Collections.swap(groups, fromPosition, fromPosition - 1);
                    fromPosition--;
                }
            }
            // The order is saved and the sort type set to 4 on every valid move call; this method
            // itself does not notify the RecyclerView of the move.
            AlbumManager.getInstance().saveGroupOrder(groups);
            SettingsStore.getInstance().setAlbumSortType(4);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 5 marks groups (CoverHolder) and 1 marks plain albums (ItemHolder);
        // createContentHolder uses the same two values. The position indexes groups directly.
        return ((GroupEntity) groups.get(position)).isGroup() ? 5 : 1;
    }

    @Override
    public int getContentCount() {
        return groups.size();
    }

    @Override
    public void bindContent(HeaderRecyclerAdapter.HeaderViewHolder viewHolder, int i, List payloads) {
        // Each holder type gets a full bind when there are no payloads, or only its pin and check
        // refresh when a payload such as "check" is present.
        if (viewHolder instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) viewHolder;
            if (payloads == null || payloads.isEmpty()) {
                holder.bindGroup((GroupEntity) groups.get(i));
            } else {
                holder.updatePinAndCheck();
            }
        }
        if (viewHolder instanceof CoverHolder) {
            CoverHolder holder = (CoverHolder) viewHolder;
            if (payloads == null || payloads.isEmpty()) {
                holder.bindGroup((GroupEntity) groups.get(i));
            } else {
                holder.updatePinAndCheck();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onHolderRecycled((HeaderViewHolder) holder);
    }

    @Override
    public HeaderRecyclerAdapter.HeaderViewHolder createContentHolder(ViewGroup parent, int i) {
        // Any view type other than 5 yields an ItemHolder.
        if (i == 5) {
            return new CoverHolder(activity.getLayoutInflater().inflate(R.layout.item_cover_group, parent, false));
        }
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.item_group, parent, false));
    }
}
