/*
 * Shows a list of photo album groups to pick from, one row per group. Each row loads a cover, the
 * bucket name and a formatted item count. Tapping a row opens PickImageActivity for that row's
 * group. Rows come only from the list passed to setGroups, which replaces the stored reference and
 * redraws every row. Until setGroups is called, getContentCount reports zero.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.album.GroupManager;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.StringUtils;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import util.FileNameUtil;

import java.util.List;

import image.ImageLoader;

public class GroupAdapter4 extends HeaderRecyclerAdapter {
    private final BaseActivity activity;
    /**
     * Raw list holding GroupEntity elements; it stays null until setGroups runs, and bindContent
     * reads it by position without a null check.
     */
    private List groups;

    public GroupAdapter4(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the stable id, so ids shift whenever setGroups replaces the list.
        return i;
    }

    @Override // gallery.adapter.HeaderRecyclerAdapter
    public int getContentCount() {
        List list = this.groups;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // gallery.adapter.HeaderRecyclerAdapter
    public void bindContent(HeaderRecyclerAdapter.HeaderViewHolder headerViewHolder, int i, List list) {
        // Rows whose view type is 0 are not GroupHolders, so they are skipped before the cast
        // below.
        if (headerViewHolder.getItemViewType() == 0) {
            return;
        }
        GroupHolder groupHolder = (GroupHolder) headerViewHolder;
        // A full bind happens only without payloads; a partial refresh with a non-empty payload
        // list leaves a GroupHolder row as it was.
        if (list == null || list.isEmpty()) {
            groupHolder.bind((GroupEntity) this.groups.get(i));
        }
    }

    @Override // gallery.adapter.HeaderRecyclerAdapter
    public HeaderRecyclerAdapter.HeaderViewHolder createContentHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with no parent, so its root layout params are not resolved against
        // the RecyclerView.
        return new GroupHolder(this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.item_pick_album, null));
    }

    public void setGroups(List list) {
        // The caller's list is kept by reference, not copied, and notifyDataSetChanged rebinds all
        // rows.
        this.groups = list;
        notifyDataSetChanged();
    }


    private class GroupHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        ClickAnimImageView thumbnail;
        TextView name;
        ImageView videoIcon;
        TextView count;

        GroupHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(ResourceIds2.album_cover);
            this.videoIcon = itemView.findViewById(ResourceIds2.album_icon);
            this.name = itemView.findViewById(ResourceIds2.album_name);
            this.count = itemView.findViewById(ResourceIds2.album_count);
            this.itemView.setOnClickListener(this);
        }

        void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(GroupAdapter4.this.activity, groupEntity, thumbnail);
            // The icon shows only when all three hold: the defaultFirstOpen flag is set,
            // GroupManager does not exclude the album, and its path is an external one. Otherwise
            // it is GONE, so a recycled holder never keeps a previous row's icon.
            this.videoIcon.setVisibility((DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(groupEntity) && FileNameUtil.isExternalPath(groupEntity.getPath())) ? View.VISIBLE : View.GONE);
            this.count.setText(StringUtils.formatThousands(groupEntity.getCount()));
            this.name.setText(groupEntity.getBucketName());
            // The bound group is kept so onClick opens the album this row currently shows.
            this.group = groupEntity;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            this.thumbnail.playClickAnim();
            PickImageActivity.start(GroupAdapter4.this.activity, this.group);
        }
    }

}
