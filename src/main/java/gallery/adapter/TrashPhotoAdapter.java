/*
 * Lists trashed items in a grid, showing the days left before removal and an edit mode in which
 * items are selected by tap, by long press or by sliding across the grid. Selection lives in the
 * adapter's own ImageSelection: holders write to it and read from it when bound. A long press
 * enters edit mode and selects the pressed item. The SlidingSelectLayout then reports a slide
 * through onSelectionStart and selectRange, which set check state on the holders now on screen.
 * bindLayouts must run before any selection or scrolling, since both read the recycler view it
 * stores.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.album.ImageSelection;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIds3;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrashPhotoAdapter extends RecyclerView.Adapter implements SlidingSelectLayout.SlidingSelectListener {
    private final List photos = new ArrayList();
    /**
     * Value a slide applies from its start row: the opposite of that row's check state when the
     * slide began.
     */
    private boolean selectValue = false;
    /**
     * Adapter position where the current slide began. Rows past it on the side away from the slide
     * direction take the opposite value.
     */
    private int startPosition;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Set by a long press so the slide leaves the start row untouched. onSelectionStart clears it.
     */
    private boolean skipStart;
    private final BaseActivity activity;
    private final ImageSelection selector;

    public TrashPhotoAdapter(BaseActivity baseGalleryActivity) {
        this.activity = baseGalleryActivity;
        this.selector = new ImageSelection();
    }

    // Days left compared with the configured trash period
    private String formatDaysLeft(long trashTime) {
        // 86400000 ms is one day, and integer division drops any part of a day.
        int daysPassed = (int) ((System.currentTimeMillis() - trashTime) / 86400000);
        int trashDays = DefaultValues.defaultTrashTime;
        // With a 30-day period, an item trashed today shows 29, one trashed 29 days ago shows 0,
        // and one trashed 30 or more days ago also shows 0.
        int daysLeft = daysPassed >= trashDays ? 0 : Math.abs((trashDays - daysPassed) - 1);
        // A count of 0 or 1 uses the singular text and larger counts use the plural.
        return this.activity.getString(daysLeft < 2 ? ResourceIds3.daysLeftSingle : ResourceIds3.daysLeftPlural, String.valueOf(daysLeft));
    }

    @Override 
    public void selectRange(int start, int end) {
        // A slide outside edit mode changes nothing.
        if (!this.selector.isEditMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        for (int position = min; position <= max; position++) {
            int startPosition = this.startPosition;
            boolean selected = this.selectValue;
            // With the start at 5 and a range of start 3 to end 8, rows 3 and 4 get !selectValue
            // and rows 5 to 8 get selectValue.
            if ((position < startPosition && start < end) || (position > startPosition && start > end)) {
                selected = !selected;
            }
            if (!this.skipStart || position != this.startPosition) {
                // Only rows with an attached view that is a PhotoViewHolder are set; every other
                // position is skipped.
                View findViewByPosition = layoutManager.findViewByPosition(position);
                if (findViewByPosition != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
                    if (childViewHolder instanceof PhotoViewHolder) {
                        PhotoViewHolder photoViewHolder = (PhotoViewHolder) childViewHolder;
                        photoViewHolder.setChecked(selected);
                    }
                }
            }
        }
    }

    @Override 
    public void onSelectionEnd() {
    }

    @Override 
    public void onSelectionStart(int position) {
        this.skipStart = false;
        this.startPosition = position;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View findViewByPosition = layoutManager.findViewByPosition(position);
        if (findViewByPosition == null) {
            return;
        }
        RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
        if (childViewHolder instanceof PhotoViewHolder) {
            // If the start row's view is not found, the previous selectValue stays in use.
            this.selectValue = !((PhotoViewHolder) childViewHolder).checkBox.isSelected();
        }
    }

    @Override 
    public int getItemCount() {
        return this.photos.size();
    }

    public void onSelectionScrolled(int position) {
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        ImageEntity imageEntity = (ImageEntity) this.photos.get(position);
        ImageLoader.loadImage(this.activity, imageEntity, photoViewHolder.photoView);
        photoViewHolder.daysText.setText(formatDaysLeft(imageEntity.getRecycleTime()));
        // Value 4 is INVISIBLE, so a negative trash period hides the text but keeps its space.
        photoViewHolder.daysText.setVisibility(DefaultValues.defaultTrashTime < 0 ? 4 : 0);
        // Items for which isImage returns false show the type icon.
        if (!imageEntity.isImage()) {
            photoViewHolder.typeIcon.setVisibility(0);
        } else {
            photoViewHolder.typeIcon.setVisibility(8);
        }
        // favoriteIcon is shown only for items that FileUtils.isAnimatedGif accepts.
        photoViewHolder.favoriteIcon.setVisibility(FileUtils.isAnimatedGif(imageEntity) ? 0 : 8);
        photoViewHolder.bindSelection(imageEntity);
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PhotoViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsPrimary.trashPhotoItem, viewGroup, false));
    }

    @Override 
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            // Cancels the pending load so a reused view does not show an old photo.
            ImageLoader.clear(this.activity, photoViewHolder.photoView);
        }
    }

    /**
     * Registers this adapter for slide callbacks and links the selector to the layout. A null
     * recyclerView is looked up inside the sliding layout, so in that case a sliding layout must
     * have been given.
     */
    public void bindLayouts(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            slidingSelectLayout.setSlidingSelectListener(this);
            this.selector.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(ResourceIds2.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Always enters edit mode. Passing true selects every photo in the list and passing false
     * clears the selection.
     */
    public void setSelectMode(boolean selectAll) {
        if (!this.selector.isEditMode()) {
            this.selector.setEditMode(true);
        }
        if (!selectAll) {
            this.selector.clearSelection();
        } else {
            this.selector.replaceSelection(this.photos);
        }
        refreshCheckState();
    }

    public List getPhotos() {
        return this.photos;
    }

    public ImageSelection getSelector() {
        return this.selector;
    }

    public void refreshCheckState() {
        // onBindViewHolder here takes no payloads, so the "check" payload still leads to a full
        // rebind of every row, image load included.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * In edit mode the new list is handed to the selector's retainSelected before the rows are
     * rebound.
     */
    public void setPhotos(List list) {
        this.photos.clear();
        this.photos.addAll(list);
        if (this.selector.isEditMode()) {
            this.selector.retainSelected(list);
        }
        notifyDataSetChanged();
    }

    public void enterSelectionMode() {
        this.selector.setEditMode(true);
        refreshCheckState();
    }

    public void exitSelectionMode() {
        this.selector.setEditMode(false);
        refreshCheckState();
    }

    /**
     * Grid cell for one trashed item. The photo view takes clicks and long presses, and the
     * preview button takes clicks.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView photoView;
        ImageView selectIcon;
        ImageView previewButton;
        TextView daysText;
        ColorImageView checkBox;
        ImageView typeIcon;
        ImageView favoriteIcon;

        PhotoViewHolder(View view) {
            super(view);
            this.photoView = (ClickAnimImageView) view.findViewById(ResourceIds2.trashPhoto);
            this.selectIcon = (ImageView) view.findViewById(ResourceIds2.trashSelectIcon);
            ColorImageView colorImageView = (ColorImageView) view.findViewById(ResourceIds2.trashCheckBox);
            this.checkBox = colorImageView;
            colorImageView.setLinkedView(view.findViewById(ResourceIds2.trashCheckBoxContainer));
            this.favoriteIcon = (ImageView) view.findViewById(ResourceIds2.trashFavoriteIcon);
            this.previewButton = (ImageView) view.findViewById(ResourceIds2.trashPreviewButton);
            this.typeIcon = (ImageView) view.findViewById(ResourceIds2.trashTypeIcon);
            this.daysText = (TextView) view.findViewById(ResourceIds2.trashDaysText);
            this.previewButton.setOnClickListener(this);
            this.photoView.setOnClickListener(this);
            this.photoView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * Used for every edit-mode bind, so the preview button and both check indicators are
         * visible whether the item is checked or not.
         */
        private void showSelection(boolean selected) {
            this.selectIcon.setVisibility(0);
            this.selectIcon.setImageResource(selected ? ResourceIds.selectIconChecked : ResourceIds.selectIconUnchecked);
            this.checkBox.setVisibility(0);
            this.checkBox.setSelected(selected);
            this.previewButton.setVisibility(0);
        }

        /**
         * Writes to the selector first, then redraws. The item is looked up by getAdapterPosition,
         * so the holder must be bound to a position in the list.
         */
        void setChecked(boolean checked) {
            selector.setSelected((ImageEntity) photos.get(getAdapterPosition()), checked);
            this.checkBox.setSelected(checked);
            showSelection(checked);
        }

        void bindSelection(ImageEntity imageEntity) {
            // Outside edit mode all three selection views are removed.
            if (selector.isEditMode()) {
                showSelection(selector.isSelected(imageEntity));
            } else {
                this.selectIcon.setVisibility(8);
                this.checkBox.setVisibility(8);
                this.previewButton.setVisibility(8);
            }
        }

        @Override 
        public void onClick(View view) {
            this.photoView.playClickAnim();
            if (selector.isEditMode()) {
                // The preview button opens the preview at this row with the list and the selector.
                // A tap elsewhere flips this row's check state.
                if (view == this.previewButton) {
                    PhotoPreviewTrashActivity.startPreviewWithSelector(activity, photos, selector, getAdapterPosition());
                } else {
                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION (-1) ends the click with nothing changed.
                    if (adapterPosition < 0) {
                        return;
                    }
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(adapterPosition);
                    }
                    setChecked(!this.checkBox.isSelected());
                }
            } else {
                // Outside edit mode any click opens the plain preview at this row.
                PhotoPreviewTrashActivity.startPreview(activity, photos, getAdapterPosition());
            }
        }

        @Override 
        public boolean onLongClick(View view) {
            this.photoView.playClickAnim();
            if (!selector.isEditMode()) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition < 0) {
                    return true;
                }
                selector.setEditMode(true);
                // Keeps the slide that follows from flipping the row selected here.
                skipStart = true;
                selector.setSelected((ImageEntity) photos.get(adapterPosition), true);
                refreshCheckState();
                if (recyclerView != null) {
                    // The position is captured before the 500 ms delay, so the scroll targets the
                    // pressed row.
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }
    }
}
