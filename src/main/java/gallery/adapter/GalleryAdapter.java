package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.album.GroupManager;
import app.album.ImageSelection;
import app.gallery.actions.MediaActions;
import app.resources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The date-grouped photo grid of the main tab and of the album and privacy screens. The images are
 * split into sections by {@link GroupManager#groupImagesByDate} (by day when the date view is set
 * to days, otherwise by album), or taken as given when the caller already grouped them. Each
 * section has a header row with its title and a check box for the whole section, then its images.
 * <p>
 * A tap opens the image in the preview; a long press starts selection with that image selected.
 * In selection mode taps toggle images, a slide across the grid selects a run of images, the
 * preview button shows the image in a preview bound to the selection, and the header's check box
 * selects or clears its whole section. Selection state lives in an {@link ImageSelection}.
 */
public class GalleryAdapter extends DateGridAdapter implements SlidingSelectLayout.SlidingSelectListener {

    /**
     * The payload marks a rebind that redraws check marks only and leaves the thumbnail alone.
     */
    private static final String PAYLOAD_CHECK = "check";

    private final GroupEntity group;
    /**
     * The adapter owns this selection. getSelection hands out this same object.
     */
    private final ImageSelection selection = new ImageSelection();
    private final List<ImageEntity> images = new ArrayList<>();
    private RecyclerView recyclerView;
    /** The cell a long press just selected; a slide continuing that press keeps selecting. */
    private int longPressPosition = RecyclerView.NO_POSITION;
    /**
     * The check state a slide applies to every cell it crosses. It is fixed when the slide starts.
     */
    private boolean slideState;

    /**
     * @param group the album shown, handed to the preview; null for the all-photos grid
     */
    public GalleryAdapter(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
    }

    /** Connects the sliding selection of {@code slidingLayout} and the grid {@code recyclerView}. */
    public void attachTo(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // With no sliding layout, slide selection stays off, but the grid is still kept for
        // holderAt.
        if (slidingLayout != null) {
            slidingLayout.setSlidingSelectListener(this);
            selection.setSlidingLayout(slidingLayout);
            // The layout starts in the current mode. Later mode changes go through the selection.
            slidingLayout.setSelectEnabled(selection.isEditMode());
        }
    }

    public ImageSelection getSelection() {
        return selection;
    }

    /**
     * Shows {@code items}: either images, which are grouped by date here, or sections
     * ({@link ImageGroupEntity}) that were grouped already. Selected images that are gone are
     * dropped from the selection.
     */
    public void setItems(List items) {
        setGroups(items);
        images.clear();
        // The flat list in display order. Preview indices and select-all use it, not adapter
        // positions.
        images.addAll(GroupManager.flattenImageGroups(groups));
        // Pruning only happens in selection mode.
        if (selection.isEditMode()) {
            selection.retainSelected(images);
        }
        reset();
    }

    /** All images in display order: the images that can be checked. */
    public List<ImageEntity> getCheckedImages() {
        // This is the live list and is refilled in place by setItems, so callers see later
        // changes.
        return images;
    }

    /** A copy of the selected images, safe to keep while the selection changes. */
    public List<ImageEntity> getSelectedItems() {
        return new ArrayList<ImageEntity>(selection.getSelectedItems());
    }

    /** Number of images in the grid. */
    public int getImageCount() {
        return images.size();
    }

    /** The adapter position of {@code image}, or -1 when it is not shown. */
    public int indexOf(ImageEntity image) {
        // Each section adds one header row before its images. Example: with sections of 3 and 2
        // images, the second section's first image is at 1 + 3 + 1 = 5.
        int position = 0;
        for (ImageGroupEntity section : groups) {
            position++;
            List<ImageEntity> sectionImages = section.getImages();
            // The first match wins, by ImageEntity's equals.
            int index = sectionImages.indexOf(image);
            if (index >= 0) {
                return position + index;
            }
            position += sectionImages.size();
        }
        return -1;
    }

    /** Enters selection mode, as the "select" menu item does. */
    public void enterSelectionMode() {
        if (!selection.isEditMode()) {
            selection.setEditMode(true);
            refreshSelection();
        }
    }

    /** Enters selection mode if needed and selects every image, or clears the selection. */
    public void selectAll(boolean select) {
        if (!selection.isEditMode()) {
            selection.setEditMode(true);
        }
        if (select) {
            selection.replaceSelection(images);
        } else {
            selection.clearSelection();
        }
        refreshSelection();
    }

    /** Leaves selection mode, which also clears the selection. */
    public void exitEditMode() {
        longPressPosition = RecyclerView.NO_POSITION;
        selection.setEditMode(false);
        refreshSelection();
    }

    /** Redraws the check marks of every row without reloading thumbnails. */
    public void refreshSelection() {
        // The payload sends every row to refreshCheck instead of a full bind.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_CHECK);
    }

    /** Asks to delete the selected images; selection mode ends when the delete succeeds. */
    public void deleteSelected() {
        // A copy, so the delete works on a fixed list even if the selection changes meanwhile.
        List<ImageEntity> selected = getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        MediaActions.deleteImages(activity, selected, success -> {
            // On failure selection mode stays on with the same images selected.
            if (success) {
                exitEditMode();
            }
        });
    }

    private ImageEntity imageAt(int section, int index) {
        return groups.get(section).getImages().get(index);
    }

    private void openPreview(ImageEntity image, boolean withSelection) {
        // Only preview-capable activities open a preview. Elsewhere a tap does nothing.
        if (!(activity instanceof BasePreviewActivity)) {
            return;
        }
        // The preview takes an index into the flat list, not an adapter position.
        int index = images.indexOf(image);
        if (index < 0) {
            return;
        }
        if (withSelection) {
            ((BasePreviewActivity) activity).showPreviewWithSource(images, index, selection);
        } else {
            ((BasePreviewActivity) activity).showPreview(images, index, group);
        }
    }

    // ---- SectionAdapter ---------------------------------------------------------------------

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int index, List payloads) {
        ImageHolder imageHolder = (ImageHolder) holder;
        // Any payload means only the check state changed. A full bind also records the index,
        // which setChecked needs to find the header.
        if (payloads == null || payloads.isEmpty()) {
            imageHolder.bind(imageAt(section, index), index);
        } else {
            imageHolder.refreshCheck();
        }
    }

    @Override
    public void bindGroupItem(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            headerHolder.bind(groups.get(section));
        } else {
            headerHolder.refreshCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_group_item, parent, false));
    }

    // ---- sliding selection ------------------------------------------------------------------

    @Override
    public void onSelectionStart(int position) {
        ImageHolder holder = holderAt(position);
        // The slide applies the opposite of the state of the cell it starts on, except when it
        // continues the long press that selected that cell.
        slideState = position == longPressPosition || holder == null || !holder.checkBox.isSelected();
        // A long press counts only for the first slide after it.
        longPressPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void selectRange(int start, int end) {
        // Slides outside selection mode, or before attachTo, are ignored.
        if (!selection.isEditMode() || recyclerView == null) {
            return;
        }
        int low = Math.min(start, end);
        int high = Math.max(start, end);
        // Only laid-out cells have holders. Headers and off-screen positions in the range are
        // skipped.
        for (int position = low; position <= high; position++) {
            ImageHolder holder = holderAt(position);
            if (holder != null && holder.image != null) {
                holder.setChecked(slideState);
            }
        }
    }

    @Override
    public void onSelectionEnd() {
        longPressPosition = RecyclerView.NO_POSITION;
        // A full check refresh at the end brings headers and any skipped cells in line with the
        // selection.
        refreshSelection();
    }

    private ImageHolder holderAt(int position) {
        if (recyclerView == null || position == RecyclerView.NO_POSITION) {
            return null;
        }
        // This returns null for positions that are not laid out.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof ImageHolder ? (ImageHolder) holder : null;
    }

    // ---- holders ----------------------------------------------------------------------------

    private class HeaderHolder extends SectionHolder implements View.OnClickListener {
        ImageGroupEntity section;

        HeaderHolder(View itemView) {
            super(itemView);
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity section) {
            this.section = section;
            titleView.setText(section.getTitle());
            refreshCheck();
        }

        void refreshCheck() {
            // Null before the first bind.
            if (section == null) {
                return;
            }
            if (selection.isEditMode()) {
                checkBox.setVisibility(View.VISIBLE);
                // The header shows as checked only when every image of its section is selected.
                checkBox.setSelected(selection.isAllSelected(section.getImages()));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (section == null || !selection.isEditMode()) {
                return;
            }
            // Toggles from the box's displayed state, not from the selection.
            boolean checked = !checkBox.isSelected();
            selection.setSelectedItems(new ArrayList<>(section.getImages()), checked);
            checkBox.setSelected(checked);
            // Redraws every row so the section's cells show the new state.
            refreshSelection();
        }
    }

    private class ImageHolder extends CellHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView checkIcon;
        final ImageView previewButton;
        /**
         * Used by setChecked to work out the header's adapter position.
         */
        int indexInSection;

        ImageHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.photo_select_img_check);
            previewButton = itemView.findViewById(R.id.image_preview);
            previewButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity image, int indexInSection) {
            this.indexInSection = indexInSection;
            bind(image);
            refreshCheck();
        }

        void refreshCheck() {
            if (image == null) {
                return;
            }
            if (selection.isEditMode()) {
                showCheck(selection.isSelected(image));
            } else {
                checkIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
            }
        }

        private void showCheck(boolean checked) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(checked ? R.drawable.arrow_ic_image_check : R.drawable.arrow_ic_image_check_no);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(checked);
            previewButton.setVisibility(View.VISIBLE);
        }

        /** Selects or clears this image and updates its section header. */
        void setChecked(boolean checked) {
            selection.setSelected(image, checked);
            showCheck(checked);
            // Example: an image at index 2 whose header is at 4 sits at 7, and 7 - 2 - 1 = 4. A
            // NO_POSITION holder gives a negative value and is skipped.
            int headerPosition = getAdapterPosition() - indexInSection - 1;
            if (headerPosition >= 0) {
                notifyItemChanged(headerPosition, PAYLOAD_CHECK);
            }
        }

        @Override
        public void onClick(View view) {
            if (image == null) {
                return;
            }
            thumbView.playClickAnim();
            if (!selection.isEditMode()) {
                openPreview(image, false);
            } else if (view == previewButton) {
                openPreview(image, true);
            } else {
                // Toggles from the check box's displayed state.
                setChecked(!checkBox.isSelected());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (image == null) {
                // An unbound cell does not consume the press.
                return false;
            }
            thumbView.playClickAnim();
            if (!selection.isEditMode()) {
                // Recorded so that a slide continuing this press keeps selecting.
                longPressPosition = getAdapterPosition();
                selection.setEditMode(true);
                selection.setSelected(image, true);
                refreshSelection();
            }
            // Returning true consumes the press even in selection mode, so no click follows it.
            return true;
        }
    }
}
