/*
 * Shows the images of one group in a header-aware RecyclerView and manages their selection with an
 * ImageSelection the adapter creates itself. Taps, long clicks and drag ranges reported by a
 * SlidingSelectLayout all lead to the selection manager, usually through ImageHolder.toggleSelect,
 * followed by a "check" payload refresh that redraws only the check indicators. attach must run
 * before drag selection so that recyclerView is set. Outside edit mode, taps open a preview
 * through the activity, which must be a BasePreviewActivity. onSelectionStart records the drag
 * origin and the state to apply, and selectRange spreads that state over the dragged span.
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
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollSectionProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.album.ImageSelection;

import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;

import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class ImageAdapter extends HeaderRecyclerAdapter implements FastScrollSectionProvider, SlidingSelectLayout.SlidingSelectListener {
    /**
     * The adapter owns this list. setItems replaces its contents in place, so the reference
     * returned by getItems stays the same object.
     */
    private final List items = new ArrayList();
    private final BaseActivity activity;
    private final GroupEntity group;
    private final ImageSelection selectManager;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * dragStart and selectTarget are recorded when a drag begins. dragging is set by a long click
     * and makes selectRange skip the origin row.
     */
    private int dragStart;
    private boolean dragging, selectTarget = false;

    public ImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectManager = new ImageSelection();
    }

    /**
     * Turns edit mode on if needed, then either clears the selection or replaces it with every
     * item; both paths repaint checks.
     */
    public void setSelectMode(boolean selectAll) {
        if (!selectManager.isEditMode()) {
            selectManager.setEditMode(true);
        }
        if (!selectAll) {
            selectManager.clearSelection();
        } else {
            selectManager.replaceSelection(items);
        }
        refreshChecks();
    }

    /**
     * Linear scan using equals; returns the first matching index, or -1 when nothing matches or
     * the list is empty.
     */
    public int indexOf(ImageEntity image) {
        int i = -1;
        for (ImageEntity item : (List<ImageEntity>) items) {
            i++;
            if (item.equals(image)) {
                return i;
            }
        }
        return -1;
    }

    public List getItems() {
        return items;
    }

    /**
     * Counts the items whose isImage is true, whatever their selection state.
     */
    public int countChecked() {
        int i = 0;
        for (ImageEntity item : (List<ImageEntity>) items) {
            if (item.isImage()) {
                i++;
            }
        }
        return i;
    }

    public ImageSelection getSelectManager() {
        return selectManager;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void releaseImage(HeaderViewHolder holder) {
        if (holder instanceof ImageHolder) {
            ImageLoader.clear(activity, ((ImageHolder) holder).thumb);
        }
    }

    /**
     * Copies the new images into the owned list. In edit mode the selection is passed the new list
     * through retainSelected before the rows rebind.
     */
    public void setItems(List images) {
        this.items.clear();
        this.items.addAll(images);
        if (selectManager.isEditMode()) {
            selectManager.retainSelected(images);
        }
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selectManager.setEditMode(true);
        refreshChecks();
    }

    public void exitSelectMode() {
        selectManager.setEditMode(false);
        refreshChecks();
    }

    @Override
    public void selectRange(int start, int end) {
        // Drag ranges are ignored outside edit mode. recyclerView must already be set by attach.
        if (!selectManager.isEditMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // The span is walked from low to high whichever way the drag went. For example, with
            // dragStart 5, selectTarget true, start 8 and end 3, rows 3 to 5 get true and rows 6
            // to 8 get false.
            int startPosition = Math.min(start, end);
            int endPosition = Math.max(start, end);
            while (startPosition <= endPosition) {
                // Items behind the drag start, relative to the drag direction, take the opposite state
                boolean applyTarget = selectTarget;
                if ((startPosition < this.dragStart && start < end)
                        || (startPosition > this.dragStart && start > end)) {
                    applyTarget = !applyTarget;
                }
                // While dragging is true, the origin row is left alone, because the long click
                // already selected it.
                if (!dragging || startPosition != this.dragStart) {
                    View itemView = layoutManager.findViewByPosition(startPosition);
                    // Only rows currently laid out are updated; positions with no view are skipped
                    // and keep their selection.
                    if (itemView != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                        if (holder instanceof ImageHolder) {
                            ((ImageHolder) holder).toggleSelect(applyTarget);
                        }
                    }
                }
                startPosition++;
            }
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public void onSelectionStart(int position) {
        // Clears dragging and makes the touched row the origin. The state to apply is the inverse
        // of that row's checkbox, so a drag that starts on a checked row unchecks rows.
        dragging = false;
        this.dragStart = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                if (holder instanceof ImageHolder) {
                    selectTarget = !((ImageHolder) holder).checkBox.isSelected();
                }
            }
        }
    }

    /**
     * The list has no section header rows.
     */
    @Override
    public boolean isHeader(int position) {
        return false;
    }

    @Override
    public String getSectionTitle(int position) {
        // Returns an empty string for an empty list; otherwise position must be a valid index into
        // items.
        return !items.isEmpty() ? ((ImageEntity) items.get(position)).getSectionTitle() : "";
    }

    @Override
    public void onSectionChanged(int position) {
    }

    @Override
    protected int getContentCount() {
        return items.size();
    }

    @Override
    public void bindContent(HeaderViewHolder holder, int position, List payloads) {
        ImageHolder imageHolder = (ImageHolder) holder;
        // A bind with no payload loads the thumbnail and info first. Both paths end in
        // refreshCheck, so a "check" payload only redraws the indicators.
        if (payloads == null || payloads.isEmpty()) {
            imageHolder.bind((ImageEntity) items.get(position));
        }
        imageHolder.refreshCheck();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseImage((HeaderViewHolder) holder);
    }

    @Override
    public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(activity.getLayoutInflater().inflate(Layouts.gallery_list_item_image, parent, false));
    }

    /**
     * A null sliding layout leaves the previous one in place. Without a RecyclerView argument, the
     * list is looked up by id inside the sliding layout, so one of the two must be available.
     */
    public void attach(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            slidingLayout.setSlidingSelectListener(this);
            selectManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(Ids.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Row for one image. entity is set in bind and used by the click handlers, refreshCheck and
     * toggleSelect.
     */
    private class ImageHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ColorImageView checkBox;
        ImageView checkIcon;
        LinearLayout infoLayout;
        LinearLayout leftInfo;
        ImageEntity entity;
        ImageView previewButton;
        ImageView sizeIcon;
        ClickAnimImageView thumb;
        TextView sizeView;

        ImageHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(Ids.img_item);
            this.checkIcon = itemView.findViewById(Ids.cb_check);
            this.checkBox = itemView.findViewById(Ids.check);
            this.checkBox.setLinkedView(itemView.findViewById(Ids.check_bg));
            this.leftInfo = itemView.findViewById(Ids.left_info);
            this.previewButton = itemView.findViewById(Ids.img_preview_2);
            this.infoLayout = itemView.findViewById(Ids.info_layout);
            this.sizeIcon = itemView.findViewById(Ids.img_size);
            this.sizeView = itemView.findViewById(Ids.json_size);
            // The preview button and the thumbnail share onClick, which tells them apart by the
            // clicked view; only the thumbnail takes long clicks.
            this.previewButton.setOnClickListener(this);
            this.thumb.setOnClickListener(this);
            this.thumb.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * Shows the check icon, the checkbox and the preview button together, choosing the icon
         * drawable from the given state.
         */
        private void updateCheck(boolean z) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(z ? Drawables.gallery_image_item_src_check_on : Drawables.gallery_image_item_src_check);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(z);
            previewButton.setVisibility(View.VISIBLE);
        }

        void bind(ImageEntity image) {
            this.entity = image;
            ImageLoader.loadImage(activity, image, thumb);
            // Items that are not images show their formatted duration in the info layout; images
            // hide that layout.
            if (!image.isImage()) {
                sizeView.setText(DateFormatter2.format(image.getDuration()));
                // The size icon shows only when viewSize is below 5, for example at 4 but not at
                // 5.
                sizeIcon.setVisibility(DefaultValues.viewSize < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            leftInfo.setVisibility(FileUtils.isAnimatedGif(image) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            thumb.playClickAnim();
            // In edit mode the preview button opens a preview that carries the selection; any
            // other click scrolls to the row and flips its state. Outside edit mode a click
            // previews the whole list from this position within the group.
            if (selectManager.isEditMode()) {
                if (v == previewButton) {
                    ((BasePreviewActivity) activity).showPreviewWithSource(items, getAdapterPosition(), selectManager);
                } else {
                    int adapterPosition = getAdapterPosition();
                    if (recyclerView != null && adapterPosition >= 0) {
                        recyclerView.smoothScrollToPosition(adapterPosition);
                    }
                    toggleSelect(!checkBox.isSelected());
                }
            } else {
                ((BasePreviewActivity) activity).showPreview(items, getAdapterPosition(), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumb.playClickAnim();
            if (selectManager.isEditMode()) {
                return true;
            }
            // Starts edit mode from a long click, selects this row, marks dragging and repaints
            // every row. Long clicks are always consumed, and do nothing else when edit mode is
            // already on.
            selectManager.setEditMode(true);
            dragging = true;
            selectManager.setSelected(entity, true);
            refreshChecks();
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                // The position is read before the 500 ms delay, so the delayed scroll targets the
                // index the row had when it was pressed.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToPosition(adapterPosition);
                    }
                }, 500L);
            }
            return true;
        }

        /**
         * Outside edit mode all three selection views are hidden; inside it they show this
         * entity's current state.
         */
        void refreshCheck() {
            if (selectManager.isEditMode()) {
                updateCheck(selectManager.isSelected(entity));
                return;
            }
            checkIcon.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }

        /**
         * Updates the manager and the visible checkbox, then posts a "check" payload change for
         * this row, which leads back to refreshCheck.
         */
        void toggleSelect(boolean z) {
            selectManager.setSelected(entity, z);
            checkBox.setSelected(z);
            notifyItemChanged(getAdapterPosition(), "check");
            updateCheck(z);
        }
    }

    /**
     * Static accessors expose the adapter's fields, and setDragging writes the dragging flag,
     * without needing an instance method.
     */
    static BaseActivity getActivity(ImageAdapter adapter) {
        return adapter.activity;
    }

    static GroupEntity getGroup(ImageAdapter adapter) {
        return adapter.group;
    }

    static List getItemList(ImageAdapter adapter) {
        return adapter.items;
    }

    static ImageSelection getSelection(ImageAdapter adapter) {
        return adapter.selectManager;
    }

    static RecyclerView getRecyclerView(ImageAdapter adapter) {
        return adapter.recyclerView;
    }

    static void setDragging(ImageAdapter adapter, boolean b) {
        adapter.dragging = b;
    }
}
