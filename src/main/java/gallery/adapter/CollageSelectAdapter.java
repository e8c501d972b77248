/*
 * Lists albums for the collage picker. Each row shows a cover, a pin marker and overlay, an extra
 * icon, the bucket name and a formatted image count. setGroups replaces the list and redraws all
 * rows, and a row click hands its group to the activity's selectGroup.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import app.album.GroupManager;
import app.gallery.actions.DefaultValues;
import app.resources.R;

import util.FileNameUtil;

import java.util.List;

import image.ImageLoader;

public class CollageSelectAdapter extends RecyclerView.Adapter {

   private final CollageSelectActivity activity;
   private List groups;

   public CollageSelectAdapter(CollageSelectActivity activity) {
      this.activity = activity;
   }

   @Override
   public int getItemCount() {
      // Zero rows while setGroups has not been called yet.
      return groups == null ? 0 : groups.size();
   }

   public void bindItem(CollageSelectViewHolder holder, int position) {
      holder.bindGroup((GroupEntity) groups.get(position));
   }

   @Override
   public CollageSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new CollageSelectViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_collage_group_select_item, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((CollageSelectViewHolder) holder, position);
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      CollageSelectViewHolder vh = (CollageSelectViewHolder) holder;
      // The cover view is passed to ImageLoader.clear before the holder is reused for another
      // album.
      releaseImage(vh);
   }

   public void releaseImage(CollageSelectViewHolder viewHolder) {
      ImageLoader.clear(activity, viewHolder.cover);
   }

   public void setGroups(List groups) {
      this.groups = groups;
      notifyDataSetChanged();
   }

   class CollageSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ImageView cover;
      ImageView pinIcon;
      ColorImageView pinOverlay;
      ImageView videoIcon;
      TextView nameView;
      TextView countView;

      public CollageSelectViewHolder(View view) {
         super(view);
         cover = (ImageView) view.findViewById(R.id.album_img);
         pinIcon = (ImageView) view.findViewById(R.id.album_top_image);
         pinOverlay = (ColorImageView) view.findViewById(R.id.album_top_layout);
         videoIcon = (ImageView) view.findViewById(R.id.album_video_image);
         nameView = (TextView) view.findViewById(R.id.album_name);
         countView = (TextView) view.findViewById(R.id.album_count);
         view.setOnClickListener(this);
      }

      public void bindGroup(GroupEntity group) {
         // The pin icon and its coloured overlay are always shown or hidden together, following
         // group.isPin().
         pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
         pinOverlay.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
         // The icon appears only when all three checks pass: the defaultFirstOpen flag is set,
         // GroupManager does not exclude the album, and FileNameUtil reports the album path as
         // external.
         boolean showVideoIcon = DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(group) && FileNameUtil.isExternalPath(group.getPath());
         videoIcon.setVisibility(showVideoIcon ? View.VISIBLE : View.GONE);
         ImageLoader.loadGroupCover(activity, group, cover);
         nameView.setText(group.getBucketName());
         // The count is formatted into the show_count string resource, so its wording comes from
         // the resources.
         countView.setText(activity.getResources().getString(R.string.show_count, group.getCount()));
      }

      @Override
      public void onClick(View view) {
         // The group is looked up by the current adapter position at click time, not held from the
         // last bind.
         activity.selectGroup((GroupEntity) groups.get(getAdapterPosition()));
      }
   }
}
