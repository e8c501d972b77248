/*
 * Shows a list of groups and albums from GroupEntity items, picking a group row or an album row
 * for each item, and lets the user open, select and drag-reorder them. Both holder types read
 * shared adapter fields: the selector for edit mode and checked state, the mode for which actions
 * are allowed, and the recycler view for scrolling and drag checks. A long press in mode 0 turns
 * on edit mode and selects the pressed item. Clicks then toggle selection, and refreshCheckState
 * rebinds every row with a "check" payload so only its state is redrawn. Dragging a handle starts
 * the ItemTouchHelper, whose moves come back through onItemMove, which reorders the list and saves
 * the order.
 */
package gallery.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.DragStateListener;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;

import section.SectionSource;

import app.album.GroupManager;
import app.album.GroupSelection;

import util.FileNameUtil;
import util.ToastUtil;

import data.AlbumManager;

import event.EventBus;
import event.GroupChangedEvent;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.StringUtils;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAdapter2 extends HeaderRecyclerAdapter implements ItemMoveListener, SectionSource {
    /**
     * Rows in display order. updateGroups replaces them all and onItemMove reorders them in place,
     * so getGroups hands out this same live list.
     */
    private final List groups = new ArrayList();
    private final ItemTouchHelper dragHelper;
    private final BaseActivity activity;
    private final GroupSelection selector;
    private final GalleryRecyclerView recyclerView;
    /**
     * Mode number that gates what the holders do. Only 0 allows long-press edit mode and drag
     * handles. In 1, group rows dim their check boxes, disable empty groups and open on click even
     * in edit mode. In 2, album rows are dimmed and answer clicks with a toast.
     */
    private final int mode;
    /**
     * Read by GroupViewHolder.isDisabled: a group whose id it contains is drawn dimmed and refuses
     * clicks. It stays null until setGroupList is called.
     */
    private List groupList;

    public GroupAdapter2(BaseActivity activity, ItemTouchHelper dragHelper, GalleryRecyclerView recyclerView, GroupSelection selector, int mode) {
        this.activity = activity;
        this.dragHelper = dragHelper;
        this.recyclerView = recyclerView;
        this.selector = selector;
        this.mode = mode;
    }

    /**
     * Accepts 0 up to getItemCount() - 1, and both ends of a move must pass before any swap
     * happens.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    public List getGroups() {
        return this.groups;
    }

    /**
     * The "check" payload makes bindContent call refreshState instead of a full bind, so covers
     * are not reloaded when only edit mode or selection changes.
     */
    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Cancels any pending cover load on an album row so a recycled view does not receive an old
     * image. Nothing is released for group rows.
     */
    public void releaseHolder(HeaderViewHolder headerViewHolder) {
        if (headerViewHolder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) headerViewHolder;
            ImageLoader.clear(this.activity, albumViewHolder.coverImage);
        }
    }

    /**
     * The items are added to the adapter's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void updateGroups(List list) {
        this.groups.clear();
        this.groups.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference. A change shows only when a row is next fully bound, because
     * disabled is computed in bindGroup.
     */
    public void setGroupList(List list) {
        this.groupList = list;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A move with either position out of range is ignored, which leaves both the list and the
        // saved order untouched.
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            // Adjacent swaps taken one step at a time shift every item in between by one. Moving
            // from 1 to 4 swaps (1,2), (2,3), (3,4), so the old item 1 ends at 4 and items 2 to 4
            // move up to 1 to 3.
            if (fromPosition < toPosition) {
                int position = fromPosition;
                while (position < toPosition) {
                    int next = position + 1;
                    Collections.swap(this.groups, position, next);
                    position = next;
                }
            } else if (fromPosition > toPosition) {
                while (fromPosition > toPosition) {
                    int previous = fromPosition - 1;
                    Collections.swap(this.groups, fromPosition, previous);
                    fromPosition = previous;
                }
            }
            // Runs after every accepted move and writes the whole list each time, then stores
            // album sort type 4.
            AlbumManager.getInstance().saveGroupOrder(this.groups);
            SettingsStore.getInstance().setAlbumSortType(4);
        }
    }

    @Override 
    public long getItemId(int position) {
        // Ids follow the row position, not the group, so an item's id changes when it moves.
        return position;
    }

    @Override 
    public int getItemViewType(int position) {
        // View type 5 marks a group row and 1 an album row. createContentHolder uses the same
        // numbers to pick the holder.
        return ((GroupEntity) this.groups.get(position)).isGroup() ? 5 : 1;
    }

    /**
     * Returns the natural height of one album row plus its item decorations. The position is not
     * used, so every row is measured as an album row.
     */
    @Override 
    public int getItemHeight(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager layoutManager;
        View childAt;
        // A size of 0 with mode 0 (UNSPECIFIED) lets the inflated row take the size it wants.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int decorationHeight = 0;
        // Decoration heights come from the first attached child. When no child is shown they count
        // as 0.
        if (recyclerView.getChildCount() > 0 && (layoutManager = recyclerView.getLayoutManager()) != null && (childAt = recyclerView.getChildAt(0)) != null) {
            decorationHeight = layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt);
        }
        // A fresh, unattached row is inflated on each call, only to be measured.
        View inflate = this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumItem, null);
        inflate.measure(widthSpec, heightSpec);
        return inflate.getMeasuredHeight() + decorationHeight;
    }

    @Override 
    public int getContentCount() {
        return this.groups.size();
    }

    @Override 
    public void bindContent(HeaderViewHolder headerViewHolder, int position, List payloads) {
        if (headerViewHolder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) headerViewHolder;
            // A bind with no payload loads the whole row. Any payload only refreshes the state
            // drawn from the selector and the mode.
            if (payloads == null || payloads.isEmpty()) {
                albumViewHolder.bindGroup((GroupEntity) this.groups.get(position));
            } else {
                albumViewHolder.refreshState();
            }
        }
        if (headerViewHolder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) headerViewHolder;
            if (payloads == null || payloads.isEmpty()) {
                groupViewHolder.bindGroup((GroupEntity) this.groups.get(position));
            } else {
                groupViewHolder.refreshState();
            }
        }
    }

    @Override 
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Every holder this adapter creates is treated as a HeaderViewHolder.
        releaseHolder((HeaderViewHolder) viewHolder);
    }

    @Override 
    public HeaderViewHolder createContentHolder(ViewGroup viewGroup, int viewType) {
        return viewType == 5 ? new GroupViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.groupItem, viewGroup, false)) : new AlbumViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumItem, viewGroup, false));
    }

    /**
     * Pinned groups cannot be selected, and a negative position such as NO_POSITION returns false.
     */
    public boolean isSelectable(int position) {
        if (position < 0) {
            return false;
        }
        return !((GroupEntity) this.groups.get(position)).isPin();
    }

    /**
     * Album row showing the cover, name, count and state icons, with click, long-press and
     * drag-handle touch handling.
     */
    private class AlbumViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DragStateListener {
        GroupEntity group;
        AppCompatImageView coverImage;
        ImageView videoIcon;
        TextView countText;
        TextView nameText;
        ImageView pinIcon;
        ImageView dragHandle;
        ColorImageView checkBox;
        ColorImageView pinBadge;

        AlbumViewHolder(View view) {
            super(view);
            this.coverImage = (AppCompatImageView) view.findViewById(ResourceIds2.albumCover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds2.pinIcon);
            this.pinBadge = (ColorImageView) view.findViewById(ResourceIds2.pinBadge);
            this.videoIcon = (ImageView) view.findViewById(ResourceIds2.videoIcon);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds2.checkBox);
            this.checkBox = colorImageView;
            colorImageView.setLinkedView(view.findViewById(ResourceIds2.checkBoxContainer));
            this.nameText = (TextView) view.findViewById(ResourceIds2.albumName);
            this.countText = (TextView) view.findViewById(ResourceIds2.albumCount);
            ImageView imageView = (ImageView) view.findViewById(ResourceIds2.dragHandle);
            this.dragHandle = imageView;
            imageView.setOnTouchListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            GroupAdapter2.this.recyclerView.smoothScrollToPosition(position);
        }

        /**
         * Posts a GroupChangedEvent when the drag listener reports this row as selected.
         */
        @Override 
        public void onItemSelected() {
            EventBus.getInstance().post(new GroupChangedEvent());
        }

        @Override 
        public void onItemClear() {
        }

        /**
         * The group is stored first because refreshState reads it.
         */
        public void bindGroup(GroupEntity groupEntity) {
            this.group = groupEntity;
            this.coverImage.setBackgroundResource(ResourceIds.albumCoverBackground);
            this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadGroupCover(GroupAdapter2.this.activity, groupEntity, this.coverImage);
            refreshState();
            this.nameText.setText(groupEntity.getBucketName());
            this.countText.setText(StringUtils.formatThousands(groupEntity.getCount()));
        }

        void refreshState() {
            // Pinned albums get a handle at 40% opacity. The handle is shown (0, VISIBLE) only in
            // edit mode with mode 0 and removed (8, GONE) otherwise.
            this.dragHandle.setAlpha(this.group.isPin() ? 0.4f : 1.0f);
            this.dragHandle.setVisibility((GroupAdapter2.this.selector.isEditMode() && GroupAdapter2.this.mode == 0) ? 0 : 8);
            // In mode 2 the whole row is drawn at 40% opacity.
            if (GroupAdapter2.this.mode == 2) {
                this.itemView.setAlpha(0.4f);
            }
            this.pinIcon.setVisibility(this.group.isPin() ? 0 : 8);
            this.pinBadge.setVisibility(this.group.isPin() ? 0 : 8);
            // The video icon is shown only when defaultFirstOpen is set, GroupManager does not
            // exclude the album, and its path is external.
            this.videoIcon.setVisibility((DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(this.group) && FileNameUtil.isExternalPath(this.group.getPath())) ? 0 : 8);
            if (GroupAdapter2.this.selector.isEditMode()) {
                this.checkBox.setVisibility(0);
                // The check box mirrors the selector, so a refresh after setSelected redraws each
                // row's check state.
                this.checkBox.setSelected(GroupAdapter2.this.selector.isSelected(this.group));
            } else {
                this.checkBox.setVisibility(8);
            }
        }

        @Override 
        public void onClick(View view) {
            if (GroupAdapter2.this.mode == 2) {
                ToastUtil.show(GroupAdapter2.this.activity, ResourceIds3.disabledItemTip);
            } else if (!GroupAdapter2.this.selector.isEditMode()) {
                AlbumImageActivity.start(GroupAdapter2.this.activity, this.group);
            } else {
                // In edit mode the row is scrolled into view, its selection is flipped from the
                // check box's current state, and all rows are refreshed.
                int adapterPosition = getAdapterPosition();
                if (GroupAdapter2.this.recyclerView != null && adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.smoothScrollToPosition(adapterPosition);
                }
                GroupAdapter2.this.selector.setSelected(this.group, !this.checkBox.isSelected());
                GroupAdapter2.this.refreshCheckState();
            }
        }

        @Override 
        public boolean onLongClick(View view) {
            // Outside mode 0 the long press is consumed with no action, so no click follows it.
            if (GroupAdapter2.this.mode != 0) {
                return true;
            }
            if (!GroupAdapter2.this.selector.isEditMode()) {
                GroupAdapter2.this.selector.setEditMode(true);
                GroupAdapter2.this.selector.setSelected(this.group, true);
                GroupAdapter2.this.refreshCheckState();
                // The position is read before the 500 ms delay, so the scroll targets the row that
                // was pressed.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }

        @Override 
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Action 0 is ACTION_DOWN. A drag starts only when the scrollbar thumb is not pressed
            // and no item animation is running, but the down event is consumed either way.
            if (motionEvent.getAction() == 0) {
                if (!GroupAdapter2.this.recyclerView.isThumbPress() && !GroupAdapter2.this.recyclerView.getItemAnimator().isRunning()) {
                    GroupAdapter2.this.dragHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Group row showing a combined cover of its albums. When disabled it refuses clicks and long
     * presses.
     */
    private class GroupViewHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, DragStateListener {
        GroupEntity group;
        GroupCoverView coverView;
        TextView nameText;
        ImageView pinIcon;
        ImageView dragHandle;
        ColorImageView checkBox;
        ColorImageView pinBadge;
        /**
         * Cached in bindGroup, so a payload refresh keeps the value from the last full bind.
         */
        boolean disabled;

        GroupViewHolder(View view) {
            super(view);
            this.coverView = (GroupCoverView) view.findViewById(ResourceIds2.groupCover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds2.pinIcon);
            this.pinBadge = (ColorImageView) view.findViewById(ResourceIds2.pinBadge);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds2.checkBox);
            this.checkBox = colorImageView;
            colorImageView.setLinkedView(view.findViewById(ResourceIds2.checkBoxContainer));
            this.nameText = (TextView) view.findViewById(ResourceIds2.albumName);
            ImageView imageView = (ImageView) view.findViewById(ResourceIds2.dragHandle);
            this.dragHandle = imageView;
            imageView.setOnTouchListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            GroupAdapter2.this.recyclerView.smoothScrollToPosition(position);
        }

        @Override 
        public void onItemSelected() {
            EventBus.getInstance().post(new GroupChangedEvent());
        }

        @Override 
        public void onItemClear() {
        }

        public void bindGroup(GroupEntity groupEntity) {
            this.group = groupEntity;
            // Computed after the group is set and before refreshState, which reads it to set the
            // row's opacity.
            this.disabled = isDisabled();
            this.coverView.setCoverAlbums(GroupAdapter2.this.activity, groupEntity.getCoverAlbumList());
            refreshState();
            this.nameText.setText(groupEntity.getBucketName());
        }

        boolean isDisabled() {
            // In mode 1 a group with a count of 0 is disabled, and in any mode so is a group whose
            // id is found in groupList.
            return (GroupAdapter2.this.mode == 1 && this.group.getCount() == 0) || GroupManager.containsGroupId(GroupAdapter2.this.groupList, this.group);
        }

        @Override 
        public void onClick(View view) {
            if (this.disabled) {
                // Mode 1 shows its own tip text; the other modes show the same tip as disabled
                // album rows.
                ToastUtil.show(GroupAdapter2.this.activity, GroupAdapter2.this.mode == 1 ? ResourceIds3.disabledGroupTip : ResourceIds3.disabledItemTip);
            } else if (!GroupAdapter2.this.selector.isEditMode() || GroupAdapter2.this.mode == 1) {
                if (GroupAdapter2.this.activity instanceof GroupListActivity) {
                    ((GroupListActivity) GroupAdapter2.this.activity).navigateTo(this.group);
                } else if (GroupAdapter2.this.activity instanceof GroupOperationActivity) {
                    ((GroupOperationActivity) GroupAdapter2.this.activity).enterGroup(this.group);
                }
            } else {
                int adapterPosition = getAdapterPosition();
                if (GroupAdapter2.this.recyclerView != null && adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.smoothScrollToPosition(adapterPosition);
                }
                GroupAdapter2.this.selector.setSelected(this.group, !this.checkBox.isSelected());
                GroupAdapter2.this.refreshCheckState();
            }
        }

        @Override 
        public boolean onLongClick(View view) {
            // Edit mode starts only for an enabled group in mode 0 that is not already being
            // edited, yet the press is consumed in every case.
            if (!this.disabled && GroupAdapter2.this.mode == 0 && !GroupAdapter2.this.selector.isEditMode()) {
                GroupAdapter2.this.selector.setEditMode(true);
                GroupAdapter2.this.selector.setSelected(this.group, true);
                GroupAdapter2.this.refreshCheckState();
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    GroupAdapter2.this.recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }

        @Override 
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Uses the same drag-start rule as album rows.
            if (motionEvent.getAction() == 0) {
                if (!GroupAdapter2.this.recyclerView.isThumbPress() && !GroupAdapter2.this.recyclerView.getItemAnimator().isRunning()) {
                    GroupAdapter2.this.dragHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }

        void refreshState() {
            this.dragHandle.setAlpha(this.group.isPin() ? 0.4f : 1.0f);
            this.dragHandle.setVisibility((GroupAdapter2.this.selector.isEditMode() && GroupAdapter2.this.mode == 0) ? 0 : 8);
            // Opacity is set both ways, so a reused row that was disabled is restored when it is
            // bound to an enabled group.
            if (this.disabled) {
                this.itemView.setAlpha(0.4f);
            } else {
                this.itemView.setAlpha(1.0f);
            }
            // In mode 1 the check box is dimmed to 40%.
            if (GroupAdapter2.this.mode == 1) {
                this.checkBox.setAlpha(0.4f);
            }
            this.pinIcon.setVisibility(this.group.isPin() ? 0 : 8);
            this.pinBadge.setVisibility(this.group.isPin() ? 0 : 8);
            if (GroupAdapter2.this.selector.isEditMode()) {
                this.checkBox.setVisibility(0);
                this.checkBox.setSelected(GroupAdapter2.this.selector.isSelected(this.group));
            } else {
                this.checkBox.setVisibility(8);
            }
        }
    }
}
