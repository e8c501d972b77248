/*
 * RecyclerView adapter that lists albums for the user to pick one. setData supplies the album list
 * and a second list that is only stored and handed back. Each row shows cover, pin marks, an
 * external-storage type icon, name and count. A tap on a cover passes that album to the hosting
 * activity, which must be AddPrivacyActivity or AddSelectPictureActivity. recycleHolder clears
 * cover images when holders are reused.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupManager;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.StringUtils;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import util.FileNameUtil;

import java.util.List;

import image.ImageLoader;

public class GroupSelectAdapter extends HeaderRecyclerAdapter {
    private final BaseActivity activity;
    /**
     * Stays null until setData is called, and getContentCount reports 0 until then.
     */
    private List groups;
    private final int mode;
    /**
     * Not read by the adapter itself; it is only returned through getSecondaryItems.
     */
    private List secondaryItems;

    private class GroupViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        GroupEntity group;
        ImageView cover;
        ImageView pinIcon;
        ColorImageView pinBadge;
        TextView nameText;
        TextView countText;
        ImageView typeIcon;

        GroupViewHolder(View view) {
            super(view);
            this.cover = (ImageView) view.findViewById(ResourceIds2.albumCover);
            this.pinIcon = (ImageView) view.findViewById(ResourceIds2.albumPin);
            this.pinBadge = (ColorImageView) view.findViewById(ResourceIds2.albumPinBadge);
            this.nameText = (TextView) view.findViewById(ResourceIds2.albumName);
            this.countText = (TextView) view.findViewById(ResourceIds2.albumCount);
            this.typeIcon = (ImageView) view.findViewById(ResourceIds2.albumType);
            // Only the cover takes clicks, not the whole row.
            this.cover.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(GroupSelectAdapter.this.activity, groupEntity, this.cover);
            this.pinIcon.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            this.pinBadge.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // The type icon needs defaultFirstOpen set, the album not excluded by GroupManager,
            // and a path on external storage.
            boolean flag = DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(groupEntity) && FileNameUtil.isExternalPath(groupEntity.getPath());
            this.typeIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
            this.countText.setText(StringUtils.formatThousands(groupEntity.getCount()));
            this.nameText.setText(groupEntity.getBucketName());
            this.group = groupEntity;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Looks the album up in groups by adapter position. Any host that is not
            // AddPrivacyActivity is cast to AddSelectPictureActivity.
            if (GroupSelectAdapter.this.activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) GroupSelectAdapter.this.activity).setAlbumEntity((GroupEntity) GroupSelectAdapter.this.groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) GroupSelectAdapter.this.activity).setAlbumEntity((GroupEntity) GroupSelectAdapter.this.groups.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Replaces both lists by reference and forces a full rebind.
     */
    public void setData(List groups, List secondaryItems) {
        this.groups = groups;
        this.secondaryItems = secondaryItems;
        notifyDataSetChanged();
    }

    public List getSecondaryItems() {
        return this.secondaryItems;
    }

    public GroupSelectAdapter(BaseActivity baseActivity, int mode) {
        this.activity = baseActivity;
        this.mode = mode;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getContentCount() {
        List list = this.groups;
        return list != null ? list.size() : 0;
    }

    @Override
    public void bindContent(HeaderRecyclerAdapter.HeaderViewHolder headerViewHolder, int i, List list) {
        // Holders with view type 0 get no content binding here.
        if (headerViewHolder.getItemViewType() == 0) {
            return;
        }
        GroupViewHolder groupViewHolder = (GroupViewHolder) headerViewHolder;
        // Partial updates with a payload change nothing; only a full bind refreshes the row.
        if (list == null || list.isEmpty()) {
            groupViewHolder.bind((GroupEntity) this.groups.get(i));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((HeaderRecyclerAdapter.HeaderViewHolder) holder);
    }

    @Override
    public HeaderRecyclerAdapter.HeaderViewHolder createContentHolder(ViewGroup viewGroup, int i) {
        // Every content row uses the album layout, whatever the view type.
        return new GroupViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.albumItem, null));
    }

    public void recycleHolder(HeaderRecyclerAdapter.HeaderViewHolder headerViewHolder) {
        // Only album holders built by this adapter have their cover cleared.
        if (headerViewHolder instanceof GroupViewHolder) {
            ImageLoader.clear(this.activity, ((GroupViewHolder) headerViewHolder).cover);
        }
    }
}
