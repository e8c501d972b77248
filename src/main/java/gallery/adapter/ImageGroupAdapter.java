/*
 * Shows groups of images as a sectioned RecyclerView grid, with a header row before each group's
 * images, and keeps one ImageSelection for all of them. New content arrives through setGroups, and
 * the inherited section logic (locate, isGroupType, reset) turns adapter positions into sections
 * for the bind and create callbacks. Taps, header checks, select-all and drag selection all write
 * to selectionManager and then send a "check" payload, so rows redraw only their check state and
 * do not reload thumbnails. attachViews must run before drag selection or click scrolling, because
 * both read recyclerView. Fast-scroll and sticky-header callbacks get their titles, row counts and
 * heights from the same groups.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.ImageSelection;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import image.ImageLoader;
import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollSectionProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter extends SectionAdapter implements FastScrollSectionProvider, StickyHeaderCallback, SlidingSelectLayout.SlidingSelectListener {

    /**
     * Used for inflating, resources and image loading, and cast to BasePreviewActivity when the
     * preview button is tapped, so it must be one for previews to work.
     */
    private final BaseActivity activity;
    /**
     * Created per adapter and shared by every holder; the preview screen receives this same
     * instance.
     */
    private final ImageSelection selectionManager;
    /**
     * Null until attachViews runs; onSelectionStart, selectRange and item clicks read it.
     */
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingSelectLayout;
    /**
     * Holds ImageGroupEntity objects; setGroups replaces the reference instead of copying the
     * list.
     */
    private List groups = new ArrayList<>();
    /**
     * Set by onSelectionStart and read by selectRange to decide which side of a drag gets the
     * opposite state.
     */
    private int anchorPosition;
    private boolean selectTarget = false;

    public ImageGroupAdapter(BaseActivity activity) {
        this.activity = activity;
        selectionManager = new ImageSelection();
    }

    /**
     * Gathers every image except the first of each group, in group order; a group with one image
     * adds nothing. Groups of 3, 1 and 2 images yield 2 + 0 + 1 = 3 items.
     */
    private List getItemsExcludingFirst() {
        List result = new ArrayList<>(getSectionItemCount() - getSectionCount());
        for (int i = 0; i < groups.size(); i++) {
            if (((ImageGroupEntity) groups.get(i)).getImages().size() > 1) {
                result.addAll(((ImageGroupEntity) groups.get(i)).getImages().subList(1, ((ImageGroupEntity) groups.get(i)).getImages().size()));
            }
        }
        return result;
    }

    /**
     * With a null recyclerView the list is looked up inside the sliding layout, so a layout must
     * be given now or have been attached earlier.
     */
    public void attachViews(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingSelectLayout = slidingSelectLayout;
            this.slidingSelectLayout.setSlidingSelectListener(this);
            this.selectionManager.setSlidingLayout(this.slidingSelectLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = (RecyclerView) this.slidingSelectLayout.findViewById(ResourceIds2.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * A true argument clears the selection. Otherwise the selection alternates between
     * all-but-first and everything: with groups of 3 and 1 images, the first call picks 2 images,
     * and the next call, finding those all selected, picks all 4.
     */
    public void toggleSelectAll(boolean checked) {
        if (!selectionManager.isEditMode()) {
            selectionManager.setEditMode(true);
        }
        if (!checked) {
            selectionManager.replaceSelection(selectionManager.isAllSelected(getItemsExcludingFirst()) ? getAllImages() : getItemsExcludingFirst());
        } else {
            selectionManager.clearSelection();
        }
        refreshCheckState();
    }

    /**
     * The flat order matches adapter order and is the list whose indexes the preview screen
     * receives.
     */
    public List getAllImages() {
        List list = new ArrayList<>(getSectionItemCount());
        for (int i = 0; i < groups.size(); i++) {
            list.addAll(((ImageGroupEntity) groups.get(i)).getImages());
        }
        return list;
    }

    public ImageSelection getSelection() {
        return selectionManager;
    }

    /**
     * The "check" payload makes bindItem and bindGroupItem take their refresh-only branch for
     * every row.
     */
    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * In edit mode the selection is trimmed to images still present before the rows are rebuilt.
     */
    public void setGroups(List groups) {
        this.groups = groups;
        if (selectionManager.isEditMode()) {
            selectionManager.retainSelected(getAllImages());
        }
        reset();
    }

    /**
     * Switches edit mode on and redraws every row; which images appear checked depends on what
     * selectionManager already holds.
     */
    public void selectAll() {
        selectionManager.setEditMode(true);
        refreshCheckState();
    }

    /**
     * Leaving edit mode makes each holder's refreshCheck hide its check views.
     */
    public void clearSelection() {
        selectionManager.setEditMode(false);
        refreshCheckState();
    }

    @Override
    public void onSelectionStart(int position) {
        if (!selectionManager.isEditMode()) {
            return;
        }
        anchorPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ImageItemHolder) {
                    selectTarget = !((ImageItemHolder) viewHolder).checkBox.isSelected();
                }
            }
        }
    }

    @Override
    public void selectRange(int from, int to) {
        boolean checked;
        if (!selectionManager.isEditMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int start = Math.min(from, to);
            int end = Math.max(from, to);
            for (int pos = start; pos <= end; pos++) {
                // Positions behind the anchor relative to the drag direction get the opposite state
                if ((pos < anchorPosition && from < to) || (pos > anchorPosition && from > to)) {
                    // With the anchor at 10 and a call from 14 to 8, positions 11–14 get
                    // !selectTarget and 8–10 get selectTarget; a call from 10 to 14 gives every
                    // position selectTarget.
                    checked = !selectTarget;
                } else {
                    checked = selectTarget;
                }
                View view = layoutManager.findViewByPosition(pos);
                if (view != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    if (viewHolder instanceof ImageItemHolder) {
                        ((ImageItemHolder) viewHolder).selectItem(checked);
                    }
                }
            }
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public boolean isHeader(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int position) {
        int headerHeight = 0;
        if (isGroupType(position)) {
            // Header rows: item decoration height plus the header dimension
            int childCount = recyclerView.getChildCount();
            if (childCount > 0) {
                View view = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
                if (!(view == null || mgr == null)) {
                    // Decoration is measured on child 0 whatever its row type.
                    headerHeight = mgr.getTopDecorationHeight(view) + mgr.getBottomDecorationHeight(view);
                }
            }
            return (int) (((float) headerHeight) + activity.getResources().getDimension(DimenRes.groupHeaderHeight));
        }
        // Image rows: one grid cell is as high as it is wide
        return recyclerView.getWidth() / DefaultValues.viewSize;
    }

    @Override
    public String getSectionTitle(int position) {
        if (locate(position).length > 0) {
            int section = locate(position)[0];
            if (section < groups.size()) {
                return ((ImageGroupEntity) groups.get(section)).getTitle();
            }
        }
        return "";
    }

    @Override
    public void onSectionChanged(int i) {
    }

    @Override
    public int getSectionRowCount(int section) {
        if (locate(section).length > 0) {
            int i = locate(section)[0];
            if (i < 0 || i >= groups.size()) {
                return -1;
            }
            return (int) Math.ceil((((float) ((ImageGroupEntity) groups.get(i)).getImages().size()) * 1.0f) / ((float) DefaultValues.viewSize));
        }
        return -1;
    }

    @Override
    public int getSectionSize(int section) {
        if (section < groups.size()) {
            return ((ImageGroupEntity) groups.get(section)).getImages().size();
        }
        return 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageItemHolder) {
            ImageLoader.clear(activity, ((ImageItemHolder) holder).thumbnail);
        }
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int section, int itemPosition, List payloads) {
        ImageItemHolder holder = (ImageItemHolder) viewHolder;
        if (payloads == null || payloads.isEmpty()) {
            holder.bind((ImageEntity) ((ImageGroupEntity) groups.get(section)).getImages().get(itemPosition), section, itemPosition);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public void bindGroupItem(RecyclerView.ViewHolder viewHolder, int section, List payloads) {
        GroupHeaderHolder holder = (GroupHeaderHolder) viewHolder;
        if (payloads == null || payloads.isEmpty()) {
            holder.bind((ImageGroupEntity) groups.get(section), section);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every non-header row uses the same image cell layout.
        return new ImageItemHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.itemGroupImage, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.itemGroupHeader, parent, false));
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView checkIcon;
        ColorImageView checkBox;
        LinearLayout videoContainer;
        ImageView previewButton;
        LinearLayout infoContainer;
        ImageView typeBadge;
        ClickAnimImageView thumbnail;
        TextView sizeText;
        ImageEntity image;
        /**
         * Holds the item's index inside its group, not the group index; selectItem subtracts it
         * from the adapter position to reach the header.
         */
        private int groupPosition;

        ImageItemHolder(View itemView) {
            super(itemView);
            thumbnail = (ClickAnimImageView) itemView.findViewById(ResourceIds2.imageThumbnail);
            checkIcon = (ImageView) itemView.findViewById(ResourceIds2.imageCheckIcon);
            checkBox = (ColorImageView) itemView.findViewById(ResourceIds2.imageCheck);
            checkBox.setLinkedView(itemView.findViewById(ResourceIds2.imageCheckFrame));
            videoContainer = (LinearLayout) itemView.findViewById(ResourceIds2.imageGifLayout);
            previewButton = (ImageView) itemView.findViewById(ResourceIds2.imagePreview);
            infoContainer = (LinearLayout) itemView.findViewById(ResourceIds2.imageInfoLayout);
            typeBadge = (ImageView) itemView.findViewById(ResourceIds2.imageTypeBadge);
            sizeText = (TextView) itemView.findViewById(ResourceIds2.imageInfoText);
            previewButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
        }

        /**
         * Visibility 0 is View.VISIBLE, so the icon, the check box and the preview button all
         * show.
         */
        private void showCheck(boolean checked) {
            checkIcon.setVisibility(0);
            checkIcon.setImageResource(checked ? ResourceIds.drawableSelected : ResourceIds.drawableUnselected);
            checkBox.setVisibility(0);
            checkBox.setSelected(checked);
            previewButton.setVisibility(0);
        }

        void bind(ImageEntity image, int groupIndex, int position) {
            this.image = image;
            this.groupPosition = position;
            ImageLoader.loadImage(activity, image, thumbnail);
            // Non-images show their duration; the type badge is hidden (8 is View.GONE) when the
            // grid has 5 or more columns.
            if (!image.isImage()) {
                sizeText.setText(DateFormatter2.format(image.getDuration()));
                typeBadge.setVisibility((DefaultValues.viewSize >= 5 ?1:0)!=0? 8 : View.VISIBLE);
                infoContainer.setVisibility(View.VISIBLE);
            } else {
                infoContainer.setVisibility(8);
            }
            videoContainer.setVisibility(FileUtils.isAnimatedGif(image) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        void selectItem(boolean checked) {
            selectionManager.setSelected(image, checked);
            // The group header sits right before the group's first item
            int root = getAdapterPosition() - groupPosition;
            // Refreshes the header so its all-selected mark follows the change. For an item at
            // index 2 sitting at adapter position 8, root is 6 and the header at 5 is redrawn.
            notifyItemChanged(root - 1, "check");
            showCheck(checked);
        }

        void refreshCheck() {
            if (selectionManager.isEditMode()) {
                // In edit mode the check mark follows selectionManager; otherwise all three check
                // views are hidden.
                showCheck(selectionManager.isSelected(image));
                return;
            }
            checkIcon.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            thumbnail.playClickAnim();
            if (view == previewButton) {
                List images = getAllImages();
                ((BasePreviewActivity) activity).showPreviewWithSource(images, images.indexOf(image), selectionManager);
                return;
            }
            int adapterPosition = getAdapterPosition();
            // A negative position means the holder currently has no adapter position, so scrolling
            // is skipped.
            if (!(recyclerView == null || adapterPosition < 0)) {
                recyclerView.smoothScrollToPosition(adapterPosition);
            }
            selectItem(!checkBox.isSelected());
        }
    }

    private class GroupHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        /**
         * Section index of this header.
         */
        int position;
        ColorImageView checkView;
        ImageGroupEntity group;


        GroupHeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds2.groupTitle);
            checkView = (ColorImageView) itemView.findViewById(ResourceIds2.groupCheck);
            checkView.setLinkedView(itemView.findViewById(ResourceIds2.groupCheckFrame));
            checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int position) {
            this.group = group;
            this.position = position;
            titleView.setText(group.getTitle());
            refreshCheck();
        }

        void refreshCheck() {
            if (selectionManager.isEditMode()) {
                checkView.setVisibility(View.VISIBLE);
                // Shown as checked only when every image in the group is selected.
                checkView.setSelected(selectionManager.isAllSelected(group.getImages()));
                return;
            }
            checkView.setVisibility(8);
        }

        @Override
        public void onClick(View v) {
            boolean selected = v.isSelected();
            if (!selected) {
                ArrayList<ImageEntity> copy = new ArrayList<>(group.getImages());
                int count = 0;
                for (ImageEntity image : copy) {
                    if (selectionManager.isSelected(image)) {
                        count++;
                    }
                }
                // At most one image left unselected: select the whole group, else all but the first image
                if (count + 1 >= copy.size()) {
                    selectionManager.setSelectedItems(group.getImages(), true);
                    checkView.setSelected(true);
                } else {
                    // This branch needs more than count + 1 images, so the group holds at least
                    // two and index 0 exists.
                    selectionManager.setSelected((ImageEntity) group.getImages().get(0), false);
                    selectionManager.setSelectedItems(group.getImages().subList(1, group.getImages().size()), true);
                    checkView.setSelected(false);
                }
            } else {
                v.setSelected(false);
                selectionManager.setSelectedItems(group.getImages(), false);
            }
            // The view gets back its state from before the click; the check then shown comes from
            // refreshCheckState redrawing the header through isAllSelected.
            v.setSelected(selected);
            refreshCheckState();
        }
    }
}
