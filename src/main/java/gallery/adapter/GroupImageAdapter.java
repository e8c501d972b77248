/*
 * Shows image groups as a sectioned grid: each group has a header row with a select-all box,
 * followed by its image cells with check marks. Both read and write the shared ImageSelection. The
 * adapter also serves fast-scroll section titles and row counts, sticky-header heights, and
 * drag-to-select through SlidingSelectLayout. In a drag, onSelectionStart first records the start
 * cell and the state to apply, then selectRange is called with the start and current positions.
 * Check changes are redrawn through the "check" payload, so cells refresh their marks without
 * reloading thumbnails.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollSectionProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;

import app.album.GroupManager;
import app.album.ImageSelection;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.FileUtils;
import app.resources.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class GroupImageAdapter extends SectionAdapter implements FastScrollSectionProvider,
   StickyHeaderCallback, SlidingSelectLayout.SlidingSelectListener {

   private final BaseActivity activity;
   private final ImageSelection selector;
   private SlidingSelectLayout slidingLayout;
   /**
    * Every image of every group in one flat list, rebuilt by setGroups. Previews index into it.
    */
   private List displayList = new ArrayList<>();
   private List groups = new ArrayList<>();
   private RecyclerView recyclerView;
   private boolean skipStart;
   /**
    * Adapter position of the cell where the current drag began.
    */
   private int startPosition;
   /**
    * The check state a drag applies. It is the opposite of the start cell's state when the drag
    * began.
    */
   private boolean selectState = false;

   public GroupImageAdapter(BaseActivity activity, RecyclerView recyclerView, ImageSelection selector) {
      this.activity = activity;
      this.recyclerView = recyclerView;
      this.selector = selector;
   }

   private List flattenGroups() {
      return GroupManager.flattenImageGroups(groups);
   }

   /**
    * If no RecyclerView is given, it is looked up inside the sliding layout. That lookup needs a
    * sliding layout, either passed here or attached by an earlier call.
    */
   public void attachTo(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
      if (slidingLayout != null) {
         this.slidingLayout = slidingLayout;
         slidingLayout.setSlidingSelectListener(this);
         selector.setSlidingLayout(this.slidingLayout);
      }
      if (recyclerView == null) this.recyclerView = this.slidingLayout.findViewById(R.id.image_recycler_view);
      else this.recyclerView = recyclerView;
   }

   public List getDisplayList() {
      return displayList;
   }

   public void refreshChecks() {
      notifyItemRangeChanged(0, getItemCount(), "check");
   }

   public void setGroups(List groups) {
      this.groups = groups;
      // The flat list is rebuilt with every new group list, so preview indexes follow the current
      // groups before the section layout is reset.
      this.displayList = flattenGroups();
      super.reset();
   }

   @Override
   public void selectRange(int startDrag, int target) {
      // Dragging changes nothing unless the selection is in edit mode.
      if (!selector.isEditMode()) return;
      RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
      if (manager != null) {
         // from and to are ordered, so a drag upwards walks the same range as a drag downwards.
         int from = Math.min(startDrag, target);
         int to = Math.max(startDrag, target);
         // Example: the drag started at 10 with selectState true, and selectRange(12, 8) is
         // called. The range is 8..12. Cells 8, 9 and 10 get true, while 11 and 12 lie past the
         // start on the side being dragged away from, so they get false.
         for (int position = from; position <= to; position++) {
            // positions on the far side of the drag start get the opposite state
            boolean checked = position < this.startPosition && startDrag < target || position > this.startPosition && startDrag > target
                  ? !this.selectState : this.selectState;
            // When skipStart is set, the start cell keeps its state through the drag.
            if (skipStart && position == this.startPosition) continue;
            // Only cells currently laid out are changed. Positions off screen give a null view and
            // are skipped.
            View view = manager.findViewByPosition(position);
            if (view != null) {
               RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
               // Header rows are not GroupImageViewHolder, so a drag across a header leaves it
               // alone.
               if (holder instanceof GroupImageViewHolder) ((GroupImageViewHolder) holder).setChecked(checked);
            }
         }
      }
   }

   @Override
   public void onSelectionEnd() {
   }

   @Override
   public void onSelectionStart(int position) {
      skipStart = false;
      startPosition = position;
      RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
      if (manager != null) {
         View view = manager.findViewByPosition(position);
         if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof GroupImageViewHolder) {
               // Starting a drag on a checked cell makes the whole drag uncheck, and starting on
               // an unchecked cell makes it check.
               selectState = !((GroupImageViewHolder) holder).checkBox.isSelected();
            }
         }
      }
   }

   @Override
   public boolean isHeader(int position) {
      // View type 1 counts as a header row here, for sticky headers.
      return getItemViewType(position) == 1;
   }

   @Override
   public int getItemHeight(RecyclerView parent, int position) {
      // A header's height is the sticky_header_height dimension plus the top and bottom
      // decorations of the first visible child.
      if (isGroupType(position)) {
         int padding = 0;
         int childCount = parent.getChildCount();
         if (childCount > 0) {
            View firstChild = parent.getChildAt(0);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (firstChild != null && layoutManager != null) {
               padding = layoutManager.getTopDecorationHeight(firstChild) + layoutManager.getBottomDecorationHeight(firstChild);
            }
         }
         return (int) (activity.getResources().getDimension(R.dimen.sticky_header_height) + padding);
      }
      // Cells are square, one column wide. For example, a 1080-pixel-wide list with viewSize 4
      // gives 270.
      return parent.getWidth() / DefaultValues.viewSize;
   }

   @Override
   public String getSectionTitle(int position) {
      // locate gives the section index first. If the array is empty or the section is out of
      // range, the title is "".
      if (locate(position).length > 0) {
         int section = locate(position)[0];
         if (section < groups.size()) {
            return ((ImageGroupEntity) groups.get(section)).getTitle();
         }
      }
      return "";
   }

   @Override
   public void onSectionChanged(int position) {
   }

   @Override
   public int getSectionRowCount(int position) {
      int[] position2 = locate(position);
      if (position2.length > 0) {
         int section = position2[0];
         if (section >= 0 && section < groups.size()) {
            // Rows are the group's image count divided by the column count, rounded up. For
            // example, 10 images in 4 columns give ceil(2.5) = 3. A position that maps to no
            // section gives -1.
            return (int) Math.ceil(((ImageGroupEntity) groups.get(section)).getImages().size() * 1.0f / DefaultValues.viewSize);
         }
      }
      return -1;
   }

   @Override
   public int getSectionSize(int position) {
      // The argument is used as a section index here.
      return ((ImageGroupEntity) groups.get(position)).getImages().size();
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      if (holder instanceof GroupImageViewHolder) {
         GroupImageViewHolder imageViewHolder = (GroupImageViewHolder) holder;
         ImageLoader.clear(activity, imageViewHolder.thumbView);
      }
   }

   @Override
   public int getSectionCount() {
      return groups.size();
   }

   @Override
   public void bindItem(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
      GroupImageViewHolder imageViewHolder = (GroupImageViewHolder) holder;
      // A full bind loads the image; a payload such as "check" only refreshes the check mark.
      if (payloads == null || payloads.isEmpty()) {
         imageViewHolder.bindImage((ImageEntity) ((ImageGroupEntity) groups.get(section)).getImages().get(position), position);
      } else {
         imageViewHolder.refreshCheck();
      }
   }

   @Override
   public void bindGroupItem(RecyclerView.ViewHolder holder, int section, List payloads) {
      GroupHeaderViewHolder headerViewHolder = (GroupHeaderViewHolder) holder;
      if (payloads == null || payloads.isEmpty()) {
         headerViewHolder.bindGroup(((ImageGroupEntity) groups.get(section)), section);
      } else {
         headerViewHolder.refreshCheck();
      }
   }

   @Override
   public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
      return new GroupImageViewHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_item, parent, false));
   }

   @Override
   public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
      return new GroupHeaderViewHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_group_item, parent, false));
   }

   private class GroupHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      int groupIndex;
      ImageGroupEntity group;
      TextView titleView;
      ColorImageView checkBox;

      GroupHeaderViewHolder(View itemView) {
         super(itemView);
         titleView = itemView.findViewById(R.id.group_title);
         checkBox = itemView.findViewById(R.id.group_checkbox);
         checkBox.setLinkedView(itemView.findViewById(R.id.group_select_layout));
         checkBox.setOnClickListener(this);
      }

      void bindGroup(ImageGroupEntity group, int section) {
         this.group = group;
         groupIndex = section;
         titleView.setText(group.getTitle());
         refreshCheck();
      }

      void refreshCheck() {
         checkBox.setVisibility(View.VISIBLE);
         // The header box is checked only when every image in its group is selected.
         boolean selected = selector.isAllSelected(group.getImages());
         checkBox.setSelected(selected);
      }

      @Override
      public void onClick(View v) {
         // Selects or clears the whole group in the selection. refreshChecks then redraws every
         // cell's mark and every header through the "check" payload.
         boolean checked = !v.isSelected();
         selector.setSelectedItems(group.getImages(), checked);
         v.setSelected(checked);
         refreshChecks();
      }

   }

   private class GroupImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      ClickAnimImageView thumbView;
      ImageView checkIcon;
      ColorImageView checkBox;
      LinearLayout videoLayer;
      ImageView selectButton;
      LinearLayout infoLayout;
      ImageView infoIcon;
      TextView sizeView;

      private ImageEntity image;
      private int positionInGroup;

      GroupImageViewHolder(View itemView) {
         super(itemView);
         thumbView = itemView.findViewById(R.id.photo_select_img);
         checkIcon = itemView.findViewById(R.id.photo_select_img_check);
         checkBox = itemView.findViewById(R.id.photo_checkbox);
         checkBox.setLinkedView(itemView.findViewById(R.id.photo_select_img_check_layout));
         videoLayer = itemView.findViewById(R.id.photo_select_video);
         selectButton = itemView.findViewById(R.id.image_preview);
         infoLayout = itemView.findViewById(R.id.photo_info_layout);
         infoIcon = itemView.findViewById(R.id.photo_video_click_image);
         sizeView = itemView.findViewById(R.id.photo_select_time);
         selectButton.setOnClickListener(this);
         this.itemView.setOnClickListener(this);
      }

      /**
       * Sets the icon, the checkbox and the preview button together, so a bound cell always shows
       * all three.
       */
      private void setCheckedState(boolean checked) {
         checkIcon.setVisibility(View.VISIBLE);
         checkIcon.setImageResource(checked ? R.drawable.arrow_ic_image_check : R.drawable.arrow_ic_image_check_no);
         checkBox.setVisibility(View.VISIBLE);
         checkBox.setSelected(checked);
         selectButton.setVisibility(View.VISIBLE);
      }

      void bindImage(ImageEntity image, int positionInGroup) {
         this.image = image;
         this.positionInGroup = positionInGroup;
         ImageLoader.loadImage(activity, image, thumbView);
         // Items that are not images show their formatted duration. The extra icon appears only
         // with fewer than 5 columns.
         if (!image.isImage()) {
            sizeView.setText(DateFormatter2.format(image.getDuration()));
            infoIcon.setVisibility(DefaultValues.viewSize < 5 ? View.VISIBLE : View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
         } else {
            infoLayout.setVisibility(View.GONE);
         }
         videoLayer.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
         refreshCheck();
      }

      void setChecked(boolean checked) {
         selector.setSelected(image, checked);
         setCheckedState(checked);
         // The group's header sits directly before its first image. For example, the third image
         // (index 2) at adapter position 15 has its header at 12. Notifying it lets the select-all
         // box follow the change.
         int headerPosition = getAdapterPosition() - positionInGroup - 1;
         notifyItemChanged(headerPosition, "check");
      }

      void refreshCheck() {
         setCheckedState(selector.isSelected(image));
      }

      @Override
      public void onClick(View view) {
         thumbView.playClickAnim();
         if (view == selectButton) {
            // The image's index in the flat list, found with indexOf, is where the preview opens.
            List list = getDisplayList();
            ((BasePreviewActivity) activity).showPreviewWithSource(list, list.indexOf(image), selector);
         } else {
            // A plain tap scrolls the tapped cell into view, if it still has a position, and flips
            // its check through setChecked, which also refreshes its header.
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
               recyclerView.smoothScrollToPosition(position);
            }
            setChecked(!checkBox.isSelected());
         }
      }
   }
}
