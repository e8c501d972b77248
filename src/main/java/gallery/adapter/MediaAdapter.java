/*
 * Shows two sections in one grid, albums (groups) and then images, each preceded by a section
 * header row. Both lists live here as the adapter's own copies, and updateData replaces them. Two
 * selection objects track checked albums and checked images. A long press on either kind of row
 * turns edit mode on for both of them, and refreshItems redraws only the check state through the
 * "check" payload. Album rows can be dragged through the ItemTouchHelper; onItemMove reorders the
 * groups list and saves the order. Image rows support slide-to-select: onSelectionStart fixes the
 * anchor row and the target state, then selectRange applies it across the slid range.
 * attachRecyclerView must run before long presses, dragging or sliding, because those paths use
 * recyclerView and touchHelper without null checks.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupSelection;
import app.album.ImageSelection;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.StringUtils;
import app.gallery.actions.ClickGuard;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollSectionProvider;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.AlbumManager;

import image.ImageLoader;

public class MediaAdapter extends SectionAdapter
        implements FastScrollSectionProvider, StickyHeaderCallback, ItemMoveListener,
        SlidingSelectLayout.SlidingSelectListener {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Copy of the album list in display order; onItemMove reorders it in place, and updateData
     * refills it.
     */
    private final List groups = new ArrayList();
    private final List images = new ArrayList();
    private final GroupSelection selectionManager;
    /**
     * Check state for image rows; the other selection object, the GroupSelection above, holds
     * album rows.
     */
    private final ImageSelection selectionHelper;
    private RecyclerView recyclerView;
    /**
     * Target state for a slide, set in onSelectionStart to the opposite of the anchor row's
     * current check.
     */
    private boolean selectState = false;
    private ItemTouchHelper touchHelper;
    /**
     * Set by an image long press and cleared by onSelectionStart. While it is set, selectRange
     * leaves the anchor row untouched.
     */
    private boolean dragging;
    /**
     * Adapter position where the current slide began; selectRange compares positions against it to
     * decide direction.
     */
    private int dragFrom;

    public MediaAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        this.selectionHelper = new ImageSelection();
        this.selectionManager = new GroupSelection();
    }

    private boolean isValidPosition(int i) {
        // Takes indices into the groups list, not adapter positions; callers subtract the header
        // row first.
        return i < this.groups.size() && i > -1;
    }

    public void attachSlidingLayout(SlidingSelectLayout slidingSelectLayout) {
        if (slidingSelectLayout != null) {
            slidingSelectLayout.setSlidingSelectListener(this);
            this.selectionHelper.setSlidingLayout(slidingSelectLayout);
        }
    }

    public void setSelectionMode(boolean z) {
        // Edit mode is forced on for both selections, so a select-all or clear always leaves check
        // boxes visible.
        if (!this.selectionManager.isEditMode()) {
            this.selectionManager.setEditMode(true);
        }
        if (!z) {
            this.selectionManager.clearSelection();
        } else {
            // True selects every album and every image; false clears both selections.
            this.selectionManager.replaceSelection(this.groups);
        }
        if (!this.selectionHelper.isEditMode()) {
            this.selectionHelper.setEditMode(true);
        }
        if (!z) {
            this.selectionHelper.clearSelection();
        } else {
            this.selectionHelper.replaceSelection(this.images);
        }
        refreshItems();
    }

    public List getGroups() {
        return this.groups;
    }

    public GroupSelection getSelectionManager() {
        return this.selectionManager;
    }

    public int indexOf2(ImageEntity imageEntity) {
        int i = -1;
        for (ImageEntity image : (List<ImageEntity>) this.images) {
            i++;
            if (image.equals(imageEntity)) {
                // Maps an image index to its adapter position, assuming albums come before images
                // and each section has one header. For example, with two sections and 5 albums,
                // image index 0 gives 0 + 2 + 5 = 7: header at 0, albums at 1 to 5, images header
                // at 6.
                return i + getSectionCount() + this.groups.size();
            }
        }
        // Also returned when the list is empty or no element equals the argument.
        return -1;
    }

    public List getImages() {
        return this.images;
    }

    public ImageSelection getSelection() {
        return this.selectionHelper;
    }

    public boolean isGroupHeader(int i) {
        return getItemViewType(i) == 1;
    }

    public void refreshItems() {
        // The "check" payload makes bindItem only refresh check boxes, so thumbnails are not
        // reloaded for every row.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void updateData(List list, List list2) {
        this.groups.clear();
        this.groups.addAll(list);
        this.images.clear();
        this.images.addAll(list2);
        if (this.selectionHelper.isEditMode()) {
            // In edit mode the stored selections are passed the new lists, so selections can
            // follow the refreshed content.
            this.selectionHelper.retainSelected(this.images);
        }
        if (this.selectionManager.isEditMode()) {
            this.selectionManager.retainSelected(list);
        }
        reset();
    }

    public void attachRecyclerView(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        this.recyclerView = recyclerView;
        this.touchHelper = touchHelper;
    }

    public void startSelection() {
        this.selectionHelper.setEditMode(true);
        this.selectionManager.setEditMode(true);
        refreshItems();
    }

    public void cancelSelection() {
        this.selectionHelper.setEditMode(false);
        this.selectionManager.setEditMode(false);
        refreshItems();
    }


    @Override // com.prisario.gallery.view.recyclerview.ItemMoveListener
    public void onItemMove(int fromPosition, int toPosition) {
        // Adapter position 0 is the albums header, so adapter position p is groups index p - 1.
        int from = fromPosition - 1;
        int to = toPosition - 1;
        if (isValidPosition(from) && isValidPosition(to)) {
            // Moving by adjacent swaps shifts the rows in between by one. For example, from index
            // 0 to 2: swap(0,1), then swap(1,2), so A,B,C becomes B,C,A.
            if (from < to) {
                while (from < to) {
                    Collections.swap(this.groups, from, from + 1);
                    from++;
                }
            } else if (from > to) {
                while (from > to) {
                    Collections.swap(this.groups, from, from - 1);
                    from--;
                }
            }
            AlbumManager.getInstance().saveGroupOrder(this.groups);
            // After a manual reorder, the private-folder sort type is switched to 4 alongside the
            // saved order.
            SettingsStore.getInstance().setPrivateFolderSortType(4);
        }
    }

    /**
     * Positions from start to end inclusive are set to selectState. The start of the drag is the
     * exception when dragging is set. Positions on the far side of dragFrom, against the drag
     * direction, get the opposite state. Rows that are off screen are not touched.
     */
    @Override // com.prisario.gallery.view.recyclerview.SlidingSelectLayout.SlidingSelectListener
    public void selectRange(int start, int end) {
        // Slides do nothing unless image selection is in edit mode.
        if (!this.selectionHelper.isEditMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        while (min <= max) {
            // A row past the anchor opposite to the slide direction is set back to the opposite
            // state. For example, with dragFrom 5, start 8 and end 3, rows 6 to 8 get
            // !selectState, and rows 3 to 5 get selectState.
            boolean selected = (min < this.dragFrom && start < end) || (min > this.dragFrom && start > end) ? !this.selectState : this.selectState;
            // The anchor was already checked by the long press that started the drag, so it is
            // skipped rather than toggled again.
            if (this.dragging && min == this.dragFrom) {
                min++;
            } else {
                // Only rows with an attached view are updated; rows scrolled off screen keep their
                // selection unchanged.
                View findViewByPosition = layoutManager.findViewByPosition(min);
                if (findViewByPosition != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
                    if (childViewHolder instanceof ImageHolder) {
                        ((ImageHolder) childViewHolder).setItemChecked(selected);
                    }
                }
                min++;
            }
        }
    }

    @Override // com.prisario.gallery.view.recyclerview.SlidingSelectLayout.SlidingSelectListener
    public void onSelectionEnd() {
    }

    @Override // com.prisario.gallery.view.recyclerview.SlidingSelectLayout.SlidingSelectListener
    public void onSelectionStart(int i) {
        // Clearing dragging here means a slide that did not follow a long press also updates its
        // anchor row in selectRange.
        this.dragging = false;
        this.dragFrom = i;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View findViewByPosition = layoutManager.findViewByPosition(i);
        if (findViewByPosition == null) {
            return;
        }
        RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
        if (childViewHolder instanceof ImageHolder) {
            // If the anchor row is off screen or is not an image row, selectState keeps its value
            // from the previous slide.
            this.selectState = !((ImageHolder) childViewHolder).checkBox.isSelected();
        }
    }

    @Override // com.prisario.gallery.view.recyclerview.FastScrollSectionProvider
    public boolean isHeader(int i) {
        return getItemViewType(i) == 3;
    }


    @Override
    public int getItemViewType(int i) {
        int[] locate = locate(i);
        // When locate reports -1 for the in-section index, the position is a section header (type
        // 3).
        if (locate[1] == -1) {
            return 3;
        }
        // Type 1 (album) only applies in section 0 while groups exist; every other content row is
        // type 2 (image).
        if (this.groups.isEmpty() || locate[0] != 0) {
            return 2;
        }
        return 1;
    }

    @Override // com.prisario.gallery.view.recyclerview.StickyHeaderCallback
    public int getItemHeight(RecyclerView recyclerView, int viewType) {
        int topDecorationHeight;
        int bottomDecorationHeight;
        int decorationHeight = 0;
        // Header height is the first visible child's top and bottom decorations plus 56dp. It
        // falls back to 56dp alone when no child or layout manager is available.
        if (isGroupType(viewType)) {
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt == null || layoutManager == null) {
                    topDecorationHeight = 0;
                    bottomDecorationHeight = 0;
                } else {
                    topDecorationHeight = layoutManager.getTopDecorationHeight(childAt);
                    bottomDecorationHeight = layoutManager.getBottomDecorationHeight(childAt);
                }
                decorationHeight = topDecorationHeight + bottomDecorationHeight;
            }
            return decorationHeight + DensityUtil.dp2px(this.activity, 56.0f);
        } else if (viewType == 1) {
            View inflate = this.inflater.inflate(ResourceIdsPrimary.item_album, null);
            // Both specs are size 0 with mode UNSPECIFIED, so the detached album layout reports
            // its natural height. That height is added to the square cover width.
            inflate.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            return (recyclerView.getWidth() / DefaultValues.albumViewSize) + inflate.getMeasuredHeight();
        } else {
            // Image cells are square: for example, a width of 1080 with viewSize 4 gives 270
            // pixels.
            return recyclerView.getWidth() / DefaultValues.viewSize;
        }
    }

    @Override // com.prisario.gallery.view.recyclerview.FastScrollSectionProvider
    public String getSectionTitle(int position) {
        int[] locate = locate(position);
        String title = "";
        // With only one non-empty list there is no visible header, so the fast-scroll title stays
        // empty.
        if (!this.groups.isEmpty() && !this.images.isEmpty()) {
            if (locate[0] == 0) {
                title = this.activity.getResources().getString(ResourceIds3.section_albums);
            } else {
                title = this.activity.getResources().getString(ResourceIds3.section_images);
            }
        }
        return title;
    }

    @Override // com.prisario.gallery.view.recyclerview.FastScrollSectionProvider
    public void onSectionChanged(int i) {
    }

    @Override // com.prisario.gallery.view.recyclerview.StickyHeaderCallback
    public int getSectionRowCount(int position) {
        int[] locate = locate(position);
        // An empty array from locate means the position cannot be placed in a section.
        if (locate.length <= 0) {
            return -1;
        }
        int section = locate[0];
        if (!this.groups.isEmpty() && locate[0] == 0) {
            // Album rows are ceil(count / columns): for example, 10 albums with albumViewSize 3
            // give ceil(3.33) = 4 rows.
            return (int) Math.ceil((this.groups.size() * 1.0f) / DefaultValues.albumViewSize);
        }
        if (!this.groups.isEmpty()) {
            // When albums exist they take section 0, so images are counted as section 1 here.
            section--;
        }
        if (section < 0 || section >= this.images.size()) {
            return -1;
        }
        return (int) Math.ceil((this.images.size() * 1.0f) / DefaultValues.viewSize);
    }

    @Override // gallery.adapter.SectionAdapter
    public int getSectionSize(int i) {
        // Section 0 holds the albums only while groups exist; any other section, or section 0
        // without albums, holds the images.
        return ((this.groups.isEmpty() || i != 0) ? this.images : this.groups).size();
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Clears pending or finished image loads on the recycled view, so a late load cannot land
        // in a holder bound to another row.
        if (viewHolder instanceof AlbumHolder) {
            ImageLoader.clear(this.activity, ((AlbumHolder) viewHolder).cover);
        } else if (viewHolder instanceof ImageHolder) {
            ImageLoader.clear(this.activity, ((ImageHolder) viewHolder).thumbnail);
        }
    }

    @Override // gallery.adapter.SectionAdapter
    public int getSectionCount() {
        if (this.groups.isEmpty() || this.images.isEmpty()) {
            // The result is 0 when both lists are empty, 1 when exactly one has items, and 2 when
            // both do.
            return (this.groups.isEmpty() && this.images.isEmpty()) ? 0 : 1;
        }
        return 2;
    }

    @Override // gallery.adapter.SectionAdapter
    public boolean isGroupItem(int i) {
        // In SectionAdapter terms the "group" rows are the section headers, view type 3.
        return getItemViewType(i) == 3;
    }

    @Override // gallery.adapter.SectionAdapter
    public boolean isGroupType(int i) {
        return i == 3;
    }


    /**
     * index is the position within the section. Out-of-range indices are ignored. A payload
     * updates only the check state.
     */
    @Override // gallery.adapter.SectionAdapter
    public void bindItem(RecyclerView.ViewHolder viewHolder, int section, int index, List payloads) {
        if (viewHolder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) viewHolder;
            if (payloads == null || payloads.isEmpty()) {
                if (index < 0 || index >= this.groups.size()) {
                    return;
                }
                albumHolder.bind((GroupEntity) this.groups.get(index));
                return;
            }
            // A payload refresh reuses the group stored in the holder, so no index check is needed
            // on this path.
            albumHolder.updateSelection();
        } else {
            ImageHolder imageHolder = (ImageHolder) viewHolder;
            if (payloads == null || payloads.isEmpty()) {
                if (index < 0 || index >= this.images.size()) {
                    return;
                }
                imageHolder.bind((ImageEntity) this.images.get(index));
                return;
            }
            if (index < 0 || index >= this.images.size()) {
                return;
            }
            // An image payload refresh reads the selection again for the entity now at this index
            // without reloading the thumbnail.
            imageHolder.updateCheck((ImageEntity) this.images.get(index));
        }
    }


    @Override // gallery.adapter.SectionAdapter
    public void bindGroupItem(RecyclerView.ViewHolder viewHolder, int i, List list) {
        HeaderHolder headerHolder = (HeaderHolder) viewHolder;
        // Section 0 is labelled as albums only when albums exist; otherwise the single section is
        // images.
        if (!this.groups.isEmpty() && i == 0) {
            headerHolder.title.setText(ResourceIds3.section_albums);
        } else {
            headerHolder.title.setText(ResourceIds3.section_images);
        }
        // The header is hidden (GONE, 8) unless both albums and images are present, which matches
        // getSectionTitle returning an empty string in that case.
        ClickGuard.setVisibility(headerHolder.itemView, (this.groups.isEmpty() || this.images.isEmpty()) ? 8 : 0);
        // The divider is hidden above the first section and shown above the second.
        headerHolder.divider.setVisibility(i == 0 ? 8 : 0);
    }


    @Override // gallery.adapter.SectionAdapter
    public RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        // View type 1 gets an album cell; every other content type gets an image cell.
        return i == 1 ? new AlbumHolder(this.inflater.inflate(ResourceIdsPrimary.item_album, viewGroup, false)) : new ImageHolder(this.inflater.inflate(ResourceIdsPrimary.item_image, viewGroup, false));
    }

    @Override // gallery.adapter.SectionAdapter
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup viewGroup, int i) {
        return new HeaderHolder(this.inflater.inflate(ResourceIdsPrimary.item_section_header, viewGroup, false));
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        View divider;

        HeaderHolder(View view) {
            super(view);
            this.title = view.findViewById(ResourceIds2.section_title);
            // Holds the title and divider views of a section header, set by bindGroupItem.
            this.divider = view.findViewById(ResourceIds2.section_divider);
        }
    }

    // 内部类：相册项Holder
    private class AlbumHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        /**
         * Set by bind; the click handlers read it to know which album this row represents.
         */
        GroupEntity group;
        ClickAnimImageView cover;
        ColorImageView checkBox;
        TextView count;
        TextView name;

        AlbumHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(ResourceIds2.album_check);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.album_check_frame));
            this.cover = view.findViewById(ResourceIds2.album_cover);
            this.name = view.findViewById(ResourceIds2.album_name);
            this.count = view.findViewById(ResourceIds2.album_count);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            MediaAdapter.this.recyclerView.smoothScrollToPosition(i);
        }

        void updateSelection() {
            // The check box follows album edit mode and is hidden completely outside it.
            if (MediaAdapter.this.selectionManager.isEditMode()) {
                this.checkBox.setVisibility(View.VISIBLE);
                this.checkBox.setSelected(MediaAdapter.this.selectionManager.isSelected(this.group));
                return;
            }
            this.checkBox.setVisibility(View.GONE);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(MediaAdapter.this.activity, groupEntity, this.cover);
            this.count.setText(StringUtils.formatThousands(groupEntity.getCount()));
            this.name.setText(groupEntity.getBucketName());
            this.group = groupEntity;
            // Runs after group is assigned, so the check state is read for the album just bound.
            updateSelection();
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            this.cover.playClickAnim();
            // Outside edit mode a tap opens the album; inside, it toggles the album's selection.
            if (!MediaAdapter.this.selectionManager.isEditMode()) {
                AlbumPrivacyActivity.start(MediaAdapter.this.activity, this.group);
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (MediaAdapter.this.recyclerView != null && adapterPosition >= 0) {
                MediaAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
            }
            // The new state is the inverse of what the check box shows; refreshItems then redraws
            // every row's check state.
            MediaAdapter.this.selectionManager.setSelected(this.group, !this.checkBox.isSelected());
            MediaAdapter.this.refreshItems();
        }

        @Override
        public boolean onLongClick(View view) {
            this.cover.playClickAnim();
            // A drag is not started while item animations are still running.
            if (!MediaAdapter.this.recyclerView.getItemAnimator().isRunning()) {
                MediaAdapter.this.touchHelper.startDrag(this);
            }
            if (!MediaAdapter.this.selectionManager.isEditMode()) {
                // A long press outside edit mode enables edit mode for both selections and checks
                // this album. The scroll is posted 500 ms later, after the full-range refresh has
                // been issued.
                MediaAdapter.this.selectionManager.setEditMode(true);
                if (!MediaAdapter.this.selectionHelper.isEditMode()) {
                    MediaAdapter.this.selectionHelper.setEditMode(true);
                }
                MediaAdapter.this.selectionManager.setSelected(this.group, true);
                MediaAdapter.this.refreshItems();
                int adapterPosition = getAdapterPosition();
                if (MediaAdapter.this.recyclerView != null && adapterPosition >= 0) {
                    MediaAdapter.this.recyclerView.postDelayed(() -> scrollTo(adapterPosition), 500L);
                }
            }
            // Returning true consumes the long press, so onClick does not also fire for it.
            return true;
        }
    }


    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        /**
         * Set by bind; setItemChecked and the click handlers use it to find this row's entity.
         */
        ImageEntity image;
        ClickAnimImageView thumbnail;
        ImageView checkIcon;
        ColorImageView checkBox;
        LinearLayout videoLayout;
        LinearLayout infoLayout;
        ImageView infoIcon;
        TextView infoText;
        ImageView previewButton;

        ImageHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(ResourceIds2.image_thumbnail);
            this.checkIcon = view.findViewById(ResourceIds2.image_check_icon);
            this.checkBox = view.findViewById(ResourceIds2.image_check);
            this.checkBox.setLinkedView(view.findViewById(ResourceIds2.image_check_frame));
            this.videoLayout = view.findViewById(ResourceIds2.image_mark_layout);
            this.previewButton = view.findViewById(ResourceIds2.image_preview);
            this.infoLayout = view.findViewById(ResourceIds2.image_info_layout);
            this.infoIcon = view.findViewById(ResourceIds2.image_info_icon);
            this.infoText = view.findViewById(ResourceIds2.image_info_text);
            this.previewButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            MediaAdapter.this.recyclerView.smoothScrollToPosition(i);
        }

        /**
         * Shows the check icon, check box and preview button together, in edit mode only.
         */
        private void showCheck(boolean z) {
            this.checkIcon.setVisibility(View.VISIBLE);
            this.checkIcon.setImageResource(z ? ResourceIds.ic_check_selected : ResourceIds.ic_check_unselected);
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setSelected(z);
            this.previewButton.setVisibility(View.VISIBLE);
        }

        public void bind(ImageEntity imageEntity) {
            this.image = imageEntity;
            ImageLoader.loadImage(MediaAdapter.this.activity, imageEntity, this.thumbnail);
            // Non-image items show a duration label. The info icon appears only with fewer than 5
            // cells per row, since viewSize divides the width in getItemHeight.
            if (imageEntity.isImage()) {
                this.infoLayout.setVisibility(View.GONE);
            } else {
                this.infoLayout.setVisibility(View.VISIBLE);
                this.infoIcon.setVisibility(DefaultValues.viewSize < 5 ? View.VISIBLE : View.GONE);
                this.infoText.setText(DateFormatter2.format(imageEntity.getDuration()));
            }
            // The mark layout shows only when FileUtils.isAnimatedGif returns true, and is reset
            // to GONE otherwise because holders are recycled.
            this.videoLayout.setVisibility(FileUtils.isAnimatedGif(imageEntity) ? View.VISIBLE : View.GONE);
            updateCheck(imageEntity);
        }

        void setItemChecked(boolean z) {
            // The selection object is updated first, so the "check" rebind reads the new state.
            MediaAdapter.this.selectionHelper.setSelected(this.image, z);
            this.checkBox.setSelected(z);
            MediaAdapter mediaAdapter = MediaAdapter.this;
            mediaAdapter.notifyItemChanged(mediaAdapter.images.indexOf(this.image), "check");
            showCheck(z);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            this.thumbnail.playClickAnim();
            if (MediaAdapter.this.selectionHelper.isEditMode()) {
                // In edit mode the preview button opens a preview that carries the current image
                // selection; a tap elsewhere toggles the check.
                if (view == this.previewButton) {
                    ((BasePreviewActivity) MediaAdapter.this.activity).showPreviewWithSource(MediaAdapter.this.images, MediaAdapter.this.images.indexOf(this.image), MediaAdapter.this.selectionHelper);
                    return;
                }
                int adapterPosition = getAdapterPosition();
                if (MediaAdapter.this.recyclerView != null && adapterPosition >= 0) {
                    MediaAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
                }
                setItemChecked(!this.checkBox.isSelected());
                return;
            }
            ((BasePreviewActivity) MediaAdapter.this.activity).showPreview(MediaAdapter.this.images, MediaAdapter.this.images.indexOf(this.image), null);
        }

        @Override
        public boolean onLongClick(View view) {
            this.thumbnail.playClickAnim();
            if (!MediaAdapter.this.selectionHelper.isEditMode()) {
                MediaAdapter.this.selectionHelper.setEditMode(true);
                if (!MediaAdapter.this.selectionManager.isEditMode()) {
                    MediaAdapter.this.selectionManager.setEditMode(true);
                }
                // Marks that this long press already checked the anchor, so a following slide
                // leaves that row alone.
                MediaAdapter.this.dragging = true;
                MediaAdapter.this.selectionHelper.setSelected(this.image, true);
                MediaAdapter.this.refreshItems();
                int adapterPosition = getAdapterPosition();
                if (MediaAdapter.this.recyclerView != null && adapterPosition >= 0) {
                    MediaAdapter.this.recyclerView.postDelayed(() -> scrollTo(adapterPosition), 500L);
                }
            }
            // Consuming the long press keeps onClick from also toggling the row that was just
            // selected.
            return true;
        }

        void updateCheck(ImageEntity imageEntity) {
            if (MediaAdapter.this.selectionHelper.isEditMode()) {
                showCheck(MediaAdapter.this.selectionHelper.isSelected(imageEntity));
                return;
            }
            // Outside edit mode all selection UI is hidden, including the preview button.
            this.checkIcon.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.GONE);
            this.previewButton.setVisibility(View.GONE);
        }
    }
}
