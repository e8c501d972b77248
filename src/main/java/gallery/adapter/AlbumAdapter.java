/*
 * Shows album groups as a list of cards with cover, name, photo count and last-modified date, and
 * lets the user open an album or select several in an edit mode. Every holder reads the shared
 * GroupSelection, which records edit mode and the chosen groups. Clicks and long presses change
 * that selection and then call notifyChecksChanged, which rebinds all rows with a "check" payload
 * so bindContent redraws only the checkboxes instead of reloading covers. Rows can only bind after
 * setGroups, since getContentCount reports zero while the list is null.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickAddressAlbumActivity;
import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import app.album.GroupSelection;

import app.resources.R;

import app.gallery.actions.DateFormatter2;

import image.ImageLoader;

import java.util.List;

public class AlbumAdapter extends HeaderRecyclerAdapter {
    private final BaseActivity activity;
    /**
     * Raw list of GroupEntity set by setGroups; it is kept by reference, and it stays null until
     * the first call.
     */
    private List groups;
    private final GroupSelection selection;

    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ClickAnimImageView cover;
        ImageView checkIcon;
        ColorImageView checkBox;
        TextView nameText, countText, dateText;

        AlbumHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.item_album_image);
            checkIcon = view.findViewById(R.id.item_album_check_icon);
            checkBox = view.findViewById(R.id.item_album_check_box);
            checkBox.setLinkedView(view.findViewById(R.id.item_album_check_background));
            nameText = view.findViewById(R.id.item_album_name);
            countText = view.findViewById(R.id.item_album_count);
            dateText = view.findViewById(R.id.item_album_date);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Shows both check widgets and sets them from checked; hiding them is left to updateCheck
         * when edit mode is off.
         */
        private void setCheckState(boolean checked) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(checked ? R.drawable.decection_checkbox_select : R.drawable.decection_checkbox_unselect);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(checked);
        }

        public void bindGroup(GroupEntity group) {
            ImageLoader.loadGroupCover(activity, group, cover);
            countText.setText(activity.getString(R.string.photo_count, group.getCount()));
            nameText.setText(group.getBucketName());
            dateText.setText(DateFormatter2.formatDate(group.getLastModify()));
            this.group = group;
            // The check widgets are set only after group is stored, because updateCheck looks this
            // holder's own group up in the selection.
            updateCheck();
        }

        void updateCheck() {
            if (selection.isEditMode()) {
                setCheckState(selection.isSelected(group));
                // The item view's selected flag mirrors the selection so that onClick can toggle
                // from v.isSelected().
                itemView.setSelected(selection.isSelected(group));
            } else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            cover.playClickAnim();
            if (!selection.isEditMode()) {
                if (activity instanceof PickAddressAlbumActivity) {
                    PickImageActivity.start(activity, group);
                } else {
                    AlbumImageActivity.start(activity, group);
                }
            } else {
                // Toggles from the view's selected flag, which updateCheck keeps equal to the
                // selection; for example, tapping an unchecked row selects its group, then every
                // row is rebound with the check payload.
                boolean selected = !v.isSelected();
                selection.setSelected(group, selected);
                notifyChecksChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            cover.playClickAnim();
            if (!selection.isEditMode()) {
                // In the address-picker screen a long press is consumed but never starts edit
                // mode.
                if (activity instanceof PickAddressAlbumActivity) {
                    return true;
                }
                // The first long press outside edit mode turns edit mode on and selects the
                // pressed group at once; later long presses in edit mode change nothing but still
                // return true.
                selection.setEditMode(true);
                selection.setSelected(group, true);
                notifyChecksChanged();
            }
            return true;
        }
    }

    public AlbumAdapter(BaseActivity activity) {
        this.activity = activity;
        this.selection = new GroupSelection();
    }

    private void notifyChecksChanged() {
        // The non-null payload sends bindContent down its updateCheck branch, so covers are not
        // reloaded.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void clearImage(HeaderRecyclerAdapter.HeaderViewHolder holder) {
        if (holder instanceof AlbumHolder) {
            ImageLoader.clear(activity, ((AlbumHolder) holder).cover);
        }
    }

    public void setGroups(List groups) {
        this.groups = groups;
        if (selection.isEditMode()) {
            // Drops selected groups that are no longer in the new list; outside edit mode the
            // selection is left as it is.
            selection.retainSelected(getGroups());
        }
        notifyDataSetChanged();
    }

    public void enterEditMode() {
        selection.setEditMode(true);
        notifyChecksChanged();
    }

    public void exitEditMode() {
        selection.setEditMode(false);
        notifyChecksChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it does not follow a group when the list order changes.
        return position;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void bindContent(HeaderRecyclerAdapter.HeaderViewHolder holder, int position, List payloads) {
        AlbumHolder holder2 = (AlbumHolder) holder;
        // A full bind happens only without payloads; the "check" payload from notifyChecksChanged
        // refreshes just the checkbox state.
        if (payloads == null || payloads.isEmpty()) {
            holder2.bindGroup((GroupEntity) groups.get(position));
        } else {
            holder2.updateCheck();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the recycled holder's cover image; the cast relies on every holder here being a
        // HeaderViewHolder.
        clearImage((HeaderViewHolder) holder);
    }

    @Override
    public HeaderViewHolder createContentHolder(ViewGroup parent, int i) {
        return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_album, parent, false));
    }

    public void setSelectMode(boolean editMode) {
        // Always ends in edit mode; the flag only chooses between clearing the selection (false)
        // and replacing it with every current group (true).
        if (!selection.isEditMode()) {
            selection.setEditMode(true);
        }
        if (!editMode) {
            selection.clearSelection();
        } else {
            selection.replaceSelection(getGroups());
        }
        notifyChecksChanged();
    }

    public List getGroups() {
        return groups;
    }

    public GroupSelection getSelection() {
        return selection;
    }
}
