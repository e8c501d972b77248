/*
 * Lists albums and album groups in one RecyclerView on top of HeaderRecyclerAdapter.
 * getItemViewType picks an album row or a group row from GroupEntity.isGroup. The mode field sets
 * row behaviour: only mode 0 allows long-press drag and entering edit mode, mode 1 disables empty
 * or filtered groups, and mode 2 dims albums and blocks opening them. Selection lives in the
 * shared GroupSelection. Taps change it, and notifyChecked rebinds every row with a "check"
 * payload, which bindContent turns into a light updateState call. Drags reorder items through
 * onItemMove, which saves the order, and a GroupChangedEvent is posted when a drag finishes.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupManager;
import app.album.GroupSelection;
import data.AlbumManager;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.StringUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.ItemDragListener;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.prisario.gallery.view.square.RoundImageView;

import section.SectionSource;

import util.FileNameUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.GroupChangedEvent;

import image.ImageLoader;

public class GroupListAdapter extends HeaderRecyclerAdapter implements ItemMoveListener, SectionSource {
    private final BaseActivity activity;
    /**
     * The adapter's own list; setItems replaces its contents, so callers keep no reference into it
     * except through getItems.
     */
    private final List items = new ArrayList();
    /**
     * The ItemTouchHelper that drives drags; when it is null, long presses never start a drag.
     */
    private final androidx.recyclerview.widget.ItemTouchHelper layoutManager;
    private final RecyclerView recyclerView;
    private final GroupSelection selectionManager;
    /**
     * Compared against 0, 1 and 2 in the holders to gate dragging, disabling and tap handling.
     */
    private final int mode;
    /**
     * Set through setGroupsFilter; a group matching it is treated as disabled by
     * GroupViewHolder.isDisabled.
     */
    private List groupsFilter;

    /**
     * Row for a single album: cover, pin marks, external-storage type icon, edit-mode check
     * widgets, name and item count.
     */
    private class AlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragListener {
        GroupEntity group;
        RoundImageView cover;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ImageView typeIcon;
        ImageView checkIcon;
        ColorImageView checkBox;
        TextView nameText;
        TextView countText;

        AlbumViewHolder(View view) {
            super(view);
            this.cover = (RoundImageView) view.findViewById(ResourceIds2.albumCover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds2.albumPin);
            this.pinBadge = (ColorImageView) view.findViewById(ResourceIds2.albumPinBadge);
            this.typeIcon = (ImageView) view.findViewById(ResourceIds2.albumType);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds2.albumCheck);
            this.checkBox = (ColorImageView) view.findViewById(ResourceIds2.albumCheckBox);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.albumCheckBackground));
            this.nameText = (TextView) view.findViewById(ResourceIds2.albumName);
            this.countText = (TextView) view.findViewById(ResourceIds2.albumCount);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int adapterPosition) {
            GroupListAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
        }


        @Override
        public void onDragFinished() {
            // The event is posted once when the drop completes, not on every swap that onItemMove
            // makes during the drag.
            EventBus.getInstance().post(new GroupChangedEvent());
        }


        @Override
        public void onDragStarted() {}

        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            // The cover settings are reapplied on every bind because the holder may have been used
            // for another row before.
            this.cover.setRoundEnabled(false);
            this.cover.setBackgroundResource(ResourceIds.albumCoverBackground);
            this.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadGroupCover(GroupListAdapter.this.activity, groupEntity, this.cover);
            updateState();
            this.nameText.setText(groupEntity.getBucketName());
            // The count goes through StringUtils.formatThousands rather than being shown as a raw
            // integer.
            this.countText.setText(StringUtils.formatThousands(groupEntity.getCount()));
        }

        void updateState() {
            // In mode 2 every album row is drawn at 40% opacity.
            if (mode == 2) {
                itemView.setAlpha(0.4f);
            }
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The type icon needs all three: defaultFirstOpen set, the album not in GroupManager's
            // excluded set, and a path on external storage.
            boolean flag = DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(group) && FileNameUtil.isExternalPath(group.getPath());
            typeIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
            // The check widgets appear only in edit mode, and their state always comes from
            // selectionManager, so a reused holder shows the right mark.
            if (selectionManager.isEditMode()) {
                checkIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                boolean check = selectionManager.isSelected(group);
                checkIcon.setImageResource(check ? ResourceIds.checkSelected : ResourceIds.checkUnselected);
                checkBox.setSelected(check);
            } else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            cover.clearPressState();
            // Checked in order: mode 2 only shows a tip, outside edit mode the album opens, and in
            // edit mode the row scrolls into view and its selection toggles.
            if (mode == 2) {
                ToastUtil.show(activity, ResourceIds3.albumDisabledTip);
            } else if (!selectionManager.isEditMode()) {
                AlbumImageActivity.start(activity, group);
            } else {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // The new state is the opposite of the checkbox's, which updateState last synced
                // with selectionManager.
                boolean isSelected = !checkBox.isSelected();
                selectionManager.setSelected(group, isSelected);
                // Rebinds every row, so all checkboxes match the updated selection at once.
                notifyChecked();
            }
        }

        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            // In modes 1 and 2 the long press is consumed with no effect, so it also does not fall
            // through to a click.
            if (mode != 0) {
                return true;
            }

            cover.clearPressState();
            // A drag starts only while no item animation is running, so it does not begin while
            // rows are still moving from a previous change.
            if (layoutManager != null && !recyclerView.getItemAnimator().isRunning()) {
                layoutManager.startDrag(this);
            }
            // Only the first long press enters edit mode and preselects this row; once in edit
            // mode, a long press only drags.
            if (!selectionManager.isEditMode()) {
                selectionManager.setEditMode(true);
                selectionManager.setSelected(group, true);
                notifyChecked();
                final int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    // The position is captured now, and the smooth scroll runs 500 ms later
                    // through the posted lambda.
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
                    return true;
                }
            }
            return true;

        }
    }

    /**
     * Row for a group of albums: composite cover, pin marks, check widgets and name. Taps either
     * toggle selection or open the group.
     */
    private class GroupViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemDragListener {
        GroupEntity group;
        /**
         * Holds the disabled result of isDisabled(), computed at bind time; real selection state
         * is kept in selectionManager.
         */
        boolean selected;
        GroupCoverView cover;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ImageView checkIcon;
        ColorImageView checkBox;
        TextView nameText;

        GroupViewHolder(View view) {
            super(view);
            this.cover = (GroupCoverView) view.findViewById(ResourceIds2.groupCover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds2.albumPin);
            this.pinBadge = (ColorImageView) view.findViewById(ResourceIds2.albumPinBadge);
            this.checkIcon = (ImageView) view.findViewById(ResourceIds2.albumCheck);
            this.checkBox = (ColorImageView) view.findViewById(ResourceIds2.albumCheckBox);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.albumCheckBackground));
            this.nameText = (TextView) view.findViewById(ResourceIds2.albumName);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }


        private void scrollToPosition(int adapterPosition) {
            GroupListAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);

        }


        @Override
        public void onDragFinished() {
            EventBus.getInstance().post(new GroupChangedEvent());
        }

        @Override
        public void onDragStarted() {

        }

        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            this.selected = isDisabled();
            this.cover.setCoverAlbums(GroupListAdapter.this.activity, groupEntity.getCoverAlbumList());
            updateState();
            this.nameText.setText(groupEntity.getBucketName());
        }

        boolean isDisabled() {
            // && binds tighter than ||, so a group is disabled when (mode 1 and count 0) or when
            // it is in groupsFilter; for example, mode 0 with count 0 and not filtered is enabled.
            return mode == 1 && group.getCount() == 0 || GroupManager.containsGroupId(groupsFilter, group);
        }


        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            this.cover.clearPressState();
            // A disabled row only shows a tip: the group tip in mode 1, otherwise the album tip.
            if (this.selected) {
                ToastUtil.show(GroupListAdapter.this.activity, mode == 1 ? ResourceIds3.groupDisabledTip : ResourceIds3.albumDisabledTip);
            } else if (selectionManager.isEditMode() && mode != 1) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                boolean isSelected = !checkBox.isSelected();
                selectionManager.setSelected(group, isSelected);
                notifyChecked();
            } else if (GroupListAdapter.this.activity instanceof GroupListActivity) {
                ((GroupListActivity) activity).navigateTo(group);
            } else if (GroupListAdapter.this.activity instanceof GroupOperationActivity) {
                ((GroupOperationActivity) activity).enterGroup(group);
            }
        }


        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            // Disabled rows and modes other than 0 consume the long press without starting a drag
            // or edit mode.
            if (selected || mode != 0) {
                return true;
            }
            cover.clearPressState();
            if (layoutManager != null && !recyclerView.getItemAnimator().isRunning()) {
                layoutManager.startDrag(this);
            }
            if (!selectionManager.isEditMode()) {
                selectionManager.setEditMode(true);
                selectionManager.setSelected(group, true);
                notifyChecked();
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }

        void updateState() {
            // Alpha is set both ways here, so a reused holder does not keep the dimming from a
            // disabled row.
            if (selected) {
                itemView.setAlpha(0.4f);
            } else {
                itemView.setAlpha(1.0f);
            }
            // In mode 1 the checkbox is dimmed on every row.
            if (mode == 1) {
                checkBox.setAlpha(0.4f);
            }
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            if (selectionManager.isEditMode()) {
                checkIcon.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                boolean check = selectionManager.isSelected(group);
                checkIcon.setImageResource(check ? ResourceIds.checkSelected : ResourceIds.checkUnselected);
                checkBox.setSelected(check);
            } else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    public GroupListAdapter(BaseActivity baseActivity, androidx.recyclerview.widget.ItemTouchHelper layoutManager, RecyclerView recyclerView, GroupSelection selectionManager, int mode) {
        this.activity = baseActivity;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
        this.mode = mode;
    }

    /**
     * Copies the given entries into the adapter's own list, then forces a full rebind.
     */
    public void setItems(List item) {
        this.items.clear();
        this.items.addAll(item);
        notifyDataSetChanged();
    }

    public void setGroupsFilter(List groups) {
        this.groupsFilter = groups;
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so an entry's id changes whenever it moves.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Group rows get view type 5 and albums get 1; createContentHolder builds a group holder
        // only for 5.
        return ((GroupEntity) this.items.get(i)).isGroup() ? 5 : 1;
    }

    /**
     * Inflates a fresh album row each call and measures it unconstrained (mode 0 is UNSPECIFIED).
     * The measured height is added to the width divided by albumViewSize; for example, width 1080,
     * size 3 and height 120 give 360 + 120 = 480.
     */
    @Override
    public int getItemHeight(RecyclerView recyclerView, int i) {
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        View inflate = activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumItem, null);
        inflate.measure(makeMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
        return (recyclerView.getWidth() / DefaultValues.albumViewSize) + inflate.getMeasuredHeight();
    }

    @Override
    public int getContentCount() {
        return this.items.size();
    }

    /**
     * An empty or null payload means a full bind; any payload, such as "check", only refreshes
     * selection and visibility through updateState.
     */
    @Override
    public void bindContent(HeaderRecyclerAdapter.HeaderViewHolder headerViewHolder, int i, List list) {
        if (headerViewHolder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) headerViewHolder;
            if (list == null || list.isEmpty()) {
                albumViewHolder.bind((GroupEntity) this.items.get(i));
            } else {
                albumViewHolder.updateState();
            }
        }
        if (headerViewHolder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) headerViewHolder;
            if (list == null || list.isEmpty()) {
                groupViewHolder.bind((GroupEntity) this.items.get(i));
            } else {
                groupViewHolder.updateState();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((HeaderRecyclerAdapter.HeaderViewHolder) holder);
    }

    @Override
    public HeaderRecyclerAdapter.HeaderViewHolder createContentHolder(ViewGroup viewGroup, int i) {
        if (i == 5) {
            return new GroupViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.groupItem, viewGroup, false));
        }
        return new AlbumViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumItem, viewGroup, false));
    }

    /**
     * Negative positions and pinned entries cannot be selected; a position past the end throws
     * from the list lookup.
     */
    public boolean canSelect(int i) {
        if (i < 0) {
            return false;
        }
        return !((GroupEntity) this.items.get(i)).isPin();
    }

    public List getItems() {
        return this.items;
    }


    /**
     * Accepts 0 up to getItemCount() - 1.
     */
    private boolean isValidPosition(int i) {
        return i < getItemCount() && i > -1;
    }

    @Override
    public void onItemMove(int i, int i2) {
        if (isValidPosition(i) && isValidPosition(i2)) {
            moveItem(i, i2);
            AlbumManager.getInstance().saveGroupOrder(this.items);
            SettingsStore.getInstance().setAlbumSortType(4);
        }
    }

    /**
     * Moves one entry by adjacent swaps, which shifts the rows in between. For example, [A,B,C,D]
     * from 0 to 2 becomes B,A,C,D and then B,C,A,D.
     */
    private void moveItem(int i, int i2) {
        if (i < i2) {
            while (i < i2) {
                java.util.Collections.swap(this.items, i, i + 1);
                i++;
            }
        } else if (i > i2) {
            while (i > i2) {
                java.util.Collections.swap(this.items, i, i - 1);
                i--;
            }
        }
    }

    public void notifyChecked() {
        // The "check" payload makes bindContent call updateState instead of rebinding covers.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only album covers are cleared through ImageLoader; group rows are left as they are.
     */
    public void recycleHolder(HeaderRecyclerAdapter.HeaderViewHolder headerViewHolder) {
        if (headerViewHolder instanceof AlbumViewHolder) {
            ImageLoader.clear(this.activity, ((AlbumViewHolder) headerViewHolder).cover);
        }
    }
}
