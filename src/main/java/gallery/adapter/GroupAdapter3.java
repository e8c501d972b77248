/*
 * Feeds album groups into a header-aware RecyclerView list and runs a multi-select edit mode for
 * them through a GroupSelection shared with the caller. setItems stores the list and rebinds every
 * row. Each GroupHolder binds the cover, count and name once, then refreshState redraws the pin,
 * private and check indicators from the entity and the selection. A click opens the album, or in
 * edit mode flips that album's selection. A long click puts the selection into edit mode, except
 * when the host is a PickPhotoActivity. Selection changes repaint all rows with a "check" payload,
 * which bindContent sends to refreshState, so covers are not reloaded.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import app.album.GroupManager;
import app.album.GroupSelection;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.StringUtils;

import util.FileNameUtil;

import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class GroupAdapter3 extends HeaderRecyclerAdapter {
    private final BaseActivity activity;
    private final GroupSelection selector;
    private final RecyclerView recyclerView;
    private final LayoutInflater inflater;
    /**
     * Untyped list of GroupEntity, null until setItems is called, and stored as given rather than
     * copied.
     */
    private List items;

    public GroupAdapter3(BaseActivity activity, RecyclerView recyclerView, GroupSelection selector) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.recyclerView = recyclerView;
        this.selector = selector;
    }

    /**
     * Marks every position up to getItemCount as changed with the "check" payload, so bindContent
     * takes its refreshState branch instead of a full bind.
     */
    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Called from onViewRecycled to drop the cover image of a recycled group row; holders of any
     * other type are left untouched.
     */
    public void releaseImage(HeaderViewHolder holder) {
        if (holder instanceof GroupHolder) {
            ImageLoader.clear(activity, ((GroupHolder) holder).coverView);
        }
    }

    /**
     * Keeps the caller's list reference and forces a full rebind, so every row reloads its cover.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an album's id changes whenever the list is reordered or resized.
        return position;
    }

    @Override
    public int getContentCount() {
        // A null list counts as empty, so the RecyclerView can show the adapter before any data
        // arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public void bindContent(HeaderViewHolder holder, int position, List payloads) {
        GroupHolder groupHolder = (GroupHolder) holder;
        // A bind with no payload sets up the whole row; a payload such as "check" only redraws
        // indicators on the entity already held by the row.
        if (payloads == null || payloads.isEmpty()) {
            groupHolder.bind((GroupEntity) items.get(position));
        } else {
            groupHolder.refreshState();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseImage((HeaderViewHolder) holder);
    }

    @Override
    public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(Layouts.gallery_list_item_group, null));
    }

    public void refresh() {
        refreshChecks();
    }

    public List getItems() {
        // Returns the live list, not a copy; a new empty list is created only while no list has
        // been set.
        return items == null ? new ArrayList() : items;
    }

    /**
     * Counts over a copy of the list, then subtracts the special albums. For example, 12 albums of
     * which two have ids 2 or 10 give 10. A non-null list must already have been set.
     */
    public int getSelectableCount() {
        int special = 0;
        for (GroupEntity item : new ArrayList<GroupEntity>(items)) {
            if (isSpecialAlbum(item.getAlbumId())) {
                special++;
            }
        }
        return items.size() - special;
    }

    // Albums with these ids are left out of the selectable count
    boolean isSpecialAlbum(int albumId) {
        return albumId == 2 || albumId == 10;
    }

    /**
     * Row for one album. entity is assigned in bind and read by refreshState and both click
     * handlers, so they depend on bind having run for this row.
     */
    private class GroupHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView pinIcon, privateIcon;
        ColorImageView pinBadge, checkBox;
        ImageView checkView;
        GroupEntity entity;
        ClickAnimImageView coverView;
        TextView nameView, countView;

        GroupHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(Ids.group_cb_check);
            this.coverView = itemView.findViewById(Ids.group_image);
            this.pinIcon = itemView.findViewById(Ids.img_pin);
            this.pinBadge = itemView.findViewById(Ids.badge_pin);
            this.checkBox = itemView.findViewById(Ids.group_check);
            checkBox.setLinkedView(itemView.findViewById(Ids.group_check_bg));
            this.privateIcon = itemView.findViewById(Ids.img_private_icon);
            this.coverView = itemView.findViewById(Ids.group_image);
            this.nameView = itemView.findViewById(Ids.group_name);
            this.countView = itemView.findViewById(Ids.group_count);
            // Only the cover image takes clicks and long clicks; the rest of the row does not
            // react.
            this.coverView.setOnClickListener(this);
            this.coverView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        public void bind(GroupEntity entity) {
            ImageLoader.loadGroupCover(activity, entity, coverView);
            countView.setText(StringUtils.formatThousands(entity.getCount()));
            nameView.setText(entity.getBucketName());
            // entity must be stored before refreshState runs, because refreshState reads it.
            this.entity = entity;
            refreshState();
        }

        void refreshState() {
            pinIcon.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
            // The private icon appears only when all three hold: the defaultFirstOpen flag is on,
            // GroupManager does not exclude the album, and its path is external.
            boolean showPrivate = DefaultValues.defaultFirstOpen
                    && !GroupManager.isExcludedAlbum(entity)
                    && FileNameUtil.isExternalPath(entity.getPath());
            privateIcon.setVisibility(showPrivate ? View.VISIBLE : View.GONE);
            // In edit mode both check views are shown and reflect this album's selection; outside
            // edit mode both are hidden whatever the selection holds.
            if (getSelector(GroupAdapter3.this).isEditMode()) {
                checkView.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = getSelector(GroupAdapter3.this).isSelected(entity);
                checkBox.setSelected(selected);
                checkView.setImageResource(selected ? Drawables.gallery_list_item_img_check_p : Drawables.gallery_list_item_img_check_d);
            } else {
                checkView.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            coverView.playClickAnim();
            // Outside edit mode a click opens the album with the default private grid sort type
            // and leaves the selection unchanged.
            if (!getSelector(GroupAdapter3.this).isEditMode()) {
                AlbumImageActivity.startWithType(
                        getActivity(GroupAdapter3.this),
                        entity,
                        DefaultValues.defaultPrivateGridSortType);
                return;
            }
            int position = getAdapterPosition();
            if (getRecyclerView(GroupAdapter3.this) != null && position >= 0) {
                getRecyclerView(GroupAdapter3.this).smoothScrollToPosition(position);
            }
            // The new state is the inverse of what the checkbox currently shows. Every row is then
            // repainted, not just this one.
            boolean selected = !checkBox.isSelected();
            getSelector(GroupAdapter3.this).setSelected(entity, selected);
            refreshChecks();
        }

        @Override
        public boolean onLongClick(View v) {
            coverView.playClickAnim();
            // A long click is consumed with no effect when edit mode is already on or the host is
            // a PickPhotoActivity.
            if (getSelector(GroupAdapter3.this).isEditMode()) {
                return true;
            }
            if (getActivity(GroupAdapter3.this) instanceof PickPhotoActivity) {
                return true;
            }
            getSelector(GroupAdapter3.this).setEditMode(true);
            getSelector(GroupAdapter3.this).setSelected(entity, true);
            refreshChecks();
            // The position is read now and the scroll is posted 500 ms later, so the scroll uses
            // this earlier index even if the list changes in between.
            int position = getAdapterPosition();
            if (getRecyclerView(GroupAdapter3.this) != null && position >= 0) {
                getRecyclerView(GroupAdapter3.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToPosition(position);
                    }
                }, 500L);
            }
            return true;
        }
    }

    /**
     * Static accessors through which the inner holder reads the adapter's activity, selection and
     * RecyclerView.
     */
    static BaseActivity getActivity(GroupAdapter3 adapter) {
        return adapter.activity;
    }

    static GroupSelection getSelector(GroupAdapter3 adapter) {
        return adapter.selector;
    }

    static RecyclerView getRecyclerView(GroupAdapter3 adapter) {
        return adapter.recyclerView;
    }
}
