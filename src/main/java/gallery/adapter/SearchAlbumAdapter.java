/*
 * Shows album cards on the search screen, as content rows of HeaderRecyclerAdapter. Each bind sets
 * the card width from the screen width and the album column setting, and a full bind loads the
 * cover and name. Tapping a card plays the click animation and opens SearchAlbumImageActivity for
 * that album.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SearchAlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import app.gallery.actions.DefaultValues;
import app.resources.R;

import util.ScreenUtil;

import java.util.List;

import image.ImageLoader;

public class SearchAlbumAdapter extends HeaderRecyclerAdapter {

   private final BaseActivity activity;
   private List groups;

   public SearchAlbumAdapter(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public long getItemId(int position) {
      // Item ids are the same as positions.
      return position;
   }

   @Override
   public int getContentCount() {
      // No groups means no content rows.
      return groups != null ? groups.size() : 0;
   }

   @Override
   public void bindContent(HeaderViewHolder holder, int position, List payloads) {
      AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
      ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) albumViewHolder.container.getLayoutParams();
      // The screen width is divided by albumViewSize plus 0.5 in portrait or plus 1.5 in
      // landscape. For example, with albumViewSize 3 and a 1080-pixel portrait screen, 1080 / 3.5
      // gives 308.
      float count = DefaultValues.albumViewSize + (ScreenUtil.isLandscape(activity) ? 1.5f : 0.5f);
      params.width = (int) (ScreenUtil.getScreenWidth(activity) / count);
      // The width is set on every bind, even with a payload. The album data is rebound only on a
      // full bind.
      if (payloads == null || payloads.isEmpty()) {
         albumViewHolder.bindGroup((GroupEntity) groups.get(position));
      }
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      clearImage((HeaderViewHolder) holder);
   }

   @Override
   public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
      return new AlbumViewHolder(activity.getLayoutInflater().inflate(R.layout.fragment_search_album_item, parent, false));
   }

   public void clearImage(HeaderViewHolder holder) {
      // Header holders are not album cards and have no cover to clear.
      if (holder instanceof AlbumViewHolder) {
         AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
         ImageLoader.clear(activity, albumViewHolder.cover);
      }
   }

   public void setGroups(List groups) {
      this.groups = groups;
      notifyDataSetChanged();
   }

   private class AlbumViewHolder extends HeaderViewHolder implements View.OnClickListener {

      View container;
      ClickAnimImageView cover;
      TextView title;
      GroupEntity group;

      AlbumViewHolder(View itemView) {
         super(itemView);
         container = itemView.findViewById(R.id.album_layout);
         cover = itemView.findViewById(R.id.search_album_image);
         title = itemView.findViewById(R.id.search_album_name);
         this.itemView.setOnClickListener(this);
      }

      public void bindGroup(GroupEntity group) {
         ImageLoader.loadGroupCover(activity, group, cover);
         title.setText(group.getBucketName());
         // The group is kept for onClick, which passes it to the search screen.
         this.group = group;
      }

      @Override
      public void onClick(View view) {
         cover.playClickAnim();
         SearchAlbumImageActivity.startSearch(activity, group);
      }
   }

}
