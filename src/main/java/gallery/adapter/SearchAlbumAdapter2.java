/*
 * Backs a search results list in a RecyclerView with three sections (images, albums and groups),
 * each shown as a header row followed by its items; a section is cut to a fixed count until its
 * header button expands it. updateData and clearAll replace the source lists, and rebuildItems
 * then recomputes the shown prefixes and the header positions that getItemViewType and every
 * holder's index arithmetic depend on. Each section has its own selection object, and a long press
 * starts edit mode for that section only when no section is already editing; rows of the other
 * sections are then dimmed and ignore clicks. Selection changes reach visible rows as a "check"
 * payload so image rows refresh only their check marks, and a SlidingSelectLayout drives drag
 * selection of image rows through onSelectionStart and selectRange.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupSelection;
import app.album.ImageSelection;
import app.event.ActionEvent;
import event.EventBus;
import util.FileNameUtil;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.StringUtils;
import image.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;
import section.SectionSource;
import com.prisario.gallery.activity.SearchAlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumAdapter2 extends HeaderRecyclerAdapter implements SlidingSelectLayout.SlidingSelectListener, SectionSource {
    private final BaseActivity activity;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Full image list from the last updateData; image holders index into it directly, which gives
     * the right entity because visibleImages is always a prefix of it.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    /**
     * Prefix of images actually shown; its size decides where the album header and group header
     * land.
     */
    private final List<ImageEntity> visibleImages = new ArrayList<>();
    /**
     * Album entries; visibleAlbums is the shown prefix, capped at DefaultValues.albumViewSize
     * while collapsed.
     */
    private final List<GroupEntity> albums = new ArrayList<>();
    private final List<GroupEntity> visibleAlbums = new ArrayList<>();
    /**
     * Entries passed to updateData as cameraGroups, shown as the third and last section.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private final List<GroupEntity> visibleGroups = new ArrayList<>();
    /**
     * Selector for image rows; the long-press handlers put at most one of the three selectors into
     * edit mode at a time.
     */
    private final ImageSelection selectManager;
    private final GroupSelection albumSelector;
    private final GroupSelection groupSelector;
    private final GroupEntity groupEntity;
    /**
     * State a drag applies to rows on the origin's side of the drag, set in onSelectionStart to
     * the inverse of the origin row's check.
     */
    private boolean selectTarget = false;
    /**
     * Adapter position where the current drag began.
     */
    private int slidePosition;
    /**
     * The expanded flags are flipped by the section header buttons and read by rebuildItems; they
     * survive updateData.
     */
    private boolean imagesExpanded;
    private boolean albumsExpanded;
    private boolean groupsExpanded;
    /**
     * Header positions stay NO_POSITION while a section is empty; otherwise the image header is
     * always 0 and each later header follows the previous section's shown rows.
     */
    private int imageHeaderPosition = RecyclerView.NO_POSITION;
    private int albumHeaderPosition = RecyclerView.NO_POSITION;
    private int groupHeaderPosition = RecyclerView.NO_POSITION;

    private boolean longPressActive;

    /**
     * Each adapter owns its three selector objects; callers reach them through the get...State
     * accessors.
     */
    public SearchAlbumAdapter2(BaseActivity activity, GroupEntity groupEntity) {
        this.activity = activity;
        this.groupEntity = groupEntity;
        this.selectManager = new ImageSelection();
        this.albumSelector = new GroupSelection();
        this.groupSelector = new GroupSelection();
        setHasStableIds(true);
    }

    /**
     * Must run before any drag or click that scrolls, since recyclerView starts null. When
     * recyclerView is null it is looked up inside the sliding layout, so the sliding layout must
     * then be non-null.
     */
    public void attachViews(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            this.slidingLayout.setSlidingSelectListener(this);
            // The image selector is also given the sliding layout through setSlidingLayout.
            selectManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(ResourceIds2.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public void onSelectionStart(int position) {
        longPressActive = false;
        this.slidePosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View child = layoutManager.findViewByPosition(position);
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof ImageHolder) {
                    // The drag applies the opposite of the origin's current check: starting on a
                    // checked image unchecks, starting on an unchecked one checks. If the origin
                    // is a header, a non-image row or off screen, selectTarget keeps its value
                    // from the previous drag.
                    selectTarget = !((ImageHolder) holder).colorCheck.isSelected();
                }
            }
        }
    }

    @Override
    public void selectRange(int start, int end) {
        if (!selectManager.isEditMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int min = Math.min(start, end);
            int max = Math.max(start, end);
            for (; min <= max; min++) {
                // Example: origin 5, start 3, end 7 gives start < end, so rows 3 and 4 get
                // !selectTarget and rows 5 to 7 get selectTarget; with start 7, end 3 rows 6 and 7
                // get !selectTarget and rows 3 to 5 get selectTarget.
                int origin = this.slidePosition;
                // positions on the far side of the slide origin get the opposite state
                boolean selected = min < origin && start < end || min > origin && start > end ? !selectTarget : selectTarget;
                // The origin row is skipped while longPressActive is set, because onLongClick has
                // already selected that image. onSelectionStart clears the flag.
                if (!longPressActive || min != origin) {
                    // Only rows currently laid out are touched; header, album and group rows fail
                    // the instanceof check, and off-screen images are left unchanged by this call.
                    View child = layoutManager.findViewByPosition(min);
                    if (child != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                        if (holder instanceof ImageHolder) {
                            ((ImageHolder) holder).setSelectedState(selected);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSelectionEnd() {
    }

    /**
     * Empties the sources and shown lists, which leaves every header at NO_POSITION and the
     * content count at zero; the selectors are left as they are.
     */
    public void clearAll() {
        images.clear();
        visibleImages.clear();
        albums.clear();
        visibleAlbums.clear();
        groups.clear();
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Acts on whichever selector is editing, checked in the order images, albums, groups;
     * select-all passes the full source list, including entries hidden by a collapsed section.
     * With no selector editing only the refresh runs.
     */
    public void selectAll(boolean isSelect) {
        if (selectManager.isEditMode()) {
            if (!isSelect) selectManager.clearSelection();
            else selectManager.replaceSelection(images);
        } else if (albumSelector.isEditMode()) {
            if (isSelect) albumSelector.replaceSelection(albums);
            else albumSelector.clearSelection();
        } else if (groupSelector.isEditMode()) {
            if (isSelect) groupSelector.replaceSelection(groups);
            else groupSelector.clearSelection();
        }
        notifyCheckChanged();
    }

    /**
     * Turning image edit mode off and refreshing lets album and group rows drop their dimming and
     * image rows hide their check views.
     */
    public void exitSelectMode() {
        selectManager.setEditMode(false);
        notifyCheckChanged();
    }

    /**
     * Only turns album edit mode off and refreshes the check state of all rows.
     */
    public void clearAlbumSelection() {
        albumSelector.setEditMode(false);
        notifyCheckChanged();
    }

    /**
     * Same as clearAlbumSelection, for the group selector.
     */
    public void clearGroupSelection() {
        groupSelector.setEditMode(false);
        notifyCheckChanged();
    }

    /**
     * Returns the shown index plus one, which is the row position because the image header sits at
     * 0; an image beyond the collapsed limit or absent from the list gives -1. Example: the third
     * shown image returns 3.
     */
    public int indexOfImage(ImageEntity imageEntity) {
        int index = -1;
        for (ImageEntity item : visibleImages) {
            index++;
            if (item.equals(imageEntity)) return index + 1;
        }
        return -1;
    }

    public int getImageCount() {
        return images.size();
    }

    public int getAlbumCount() {
        return albums.size();
    }
    public int getGroupCount() { return groups.size(); }

    /**
     * Returns the adapter's own backing list rather than a copy, so callers see later updateData
     * changes.
     */
    public List<ImageEntity> getImages() {
        return images;
    }

    public ImageSelection getSelectManagerState() {
        return selectManager;
    }

    public GroupSelection getAlbumSelectorState() {
        return albumSelector;
    }

    public GroupSelection getGroupSelectorState() { return groupSelector; }

    /**
     * Picks the group selector when it is editing and otherwise the album selector, even when
     * album edit mode is off; image selection is never returned here.
     */
    public List<GroupEntity> getSelectedItems() {
        GroupSelection activeSelector = groupSelector.isEditMode() ? groupSelector : albumSelector;
        return activeSelector.getSelected();
    }

    /**
     * Copies the given lists into the three sources and hands each new list to its selector's
     * retainSelected before the rows are rebuilt and fully refreshed.
     */
    public void updateData(List<ImageEntity> imageList, List<GroupEntity> groupList,
                                    List<GroupEntity> cameraGroups) {
        images.clear();
        images.addAll(imageList);
        albums.clear();
        albums.addAll(groupList);
        groups.clear();
        groups.addAll(cameraGroups);
        selectManager.retainSelected(imageList);
        albumSelector.retainSelected(groupList);
        groupSelector.retainSelected(cameraGroups);
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Must run after any change to the source lists or expanded flags and before notifying,
     * because item count, view types and each holder's index math all read the fields set here.
     */
    private void rebuildItems() {
        visibleImages.clear();
        visibleAlbums.clear();
        visibleGroups.clear();
        imageHeaderPosition = RecyclerView.NO_POSITION;
        albumHeaderPosition = RecyclerView.NO_POSITION;
        groupHeaderPosition = RecyclerView.NO_POSITION;
        // A collapsed image section shows three rows' worth of cells: viewSize columns times
        // three, so 4 columns gives 12 images.
        int imageLimit = DefaultValues.viewSize * 3;
        if (imagesExpanded || images.size() <= imageLimit) {
            visibleImages.addAll(images);
        } else {
            visibleImages.addAll(images.subList(0, imageLimit));
        }
        if (!visibleImages.isEmpty()) {
            imageHeaderPosition = 0;
        }
        if (albumsExpanded || albums.size() <= DefaultValues.albumViewSize) {
            visibleAlbums.addAll(albums);
        } else {
            visibleAlbums.addAll(albums.subList(0, DefaultValues.albumViewSize));
        }
        if (!visibleAlbums.isEmpty()) {
            // The album header follows the image header and its shown images. Example: 12 shown
            // images put it at 13; with no images it is 0.
            if (imageHeaderPosition == 0) {
                albumHeaderPosition = visibleImages.size() + 1;
            } else {
                albumHeaderPosition = 0;
            }
        }
        // Add groups section
        if (groupsExpanded || groups.size() <= DefaultValues.albumViewSize) {
            visibleGroups.addAll(groups);
        } else {
            visibleGroups.addAll(groups.subList(0, DefaultValues.albumViewSize));
        }
        if (!visibleGroups.isEmpty()) {
            // The group header comes after the last non-empty earlier section. Continuing the
            // example with 3 shown albums at 14 to 16, the group header is at 13 + 3 + 1 = 17 and
            // groups start at 18; with no images and no albums it is 0.
            int base = albumHeaderPosition >= 0 ? albumHeaderPosition + visibleAlbums.size() + 1
                    : imageHeaderPosition >= 0 ? imageHeaderPosition + visibleImages.size() + 1
                    : 0;
            groupHeaderPosition = base;
        }
    }

    /**
     * True for positions after the album header, bounded by the group header when one exists; when
     * groups alone sit at 0 the album header is NO_POSITION, so neither test passes.
     */
    public boolean isAlbumRow(int position) {
        if (groupHeaderPosition < 0 && albumHeaderPosition >= 0 && position > albumHeaderPosition) {
            return true;
        }
        if (groupHeaderPosition > 0 && albumHeaderPosition >= 0 && position > albumHeaderPosition
                && position < groupHeaderPosition) {
            return true;
        }
        return false;
    }

    /**
     * A section with no rows keeps NO_POSITION, which no row position equals.
     */
    public boolean isHeaderRow(int position) {
        return position == imageHeaderPosition || position == albumHeaderPosition
                || position == groupHeaderPosition;
    }

    /**
     * Everything after the group header is a group row, since groups are the last section.
     */
    public boolean isGroupRow(int position) {
        return groupHeaderPosition >= 0 && position > groupHeaderPosition;
    }

    @Override
    protected int getContentCount() {
        int headerCount = 0;
        if (imageHeaderPosition == 0) headerCount++;
        if (albumHeaderPosition >= 0) headerCount++;
        if (groupHeaderPosition >= 0) headerCount++;
        return headerCount + visibleImages.size() + visibleAlbums.size() + visibleGroups.size();
    }

    /**
     * The id is just the position, so an id names a row slot rather than an entity, and ids move
     * to other entities whenever rebuildItems shifts rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 1: image header, 2: image, 3: album header, 4: album, 5: group header, 6: group
    @Override
    public int getItemViewType(int position) {
        if (position == imageHeaderPosition) return 1;
        if (position == albumHeaderPosition) return 3;
        // Any position not matched by a header or by the album or group ranges falls through to an
        // image row, which covers positions 1 to visibleImages.size().
        if (isAlbumRow(position)) return 4;
        if (position == groupHeaderPosition) return 5;
        if (isGroupRow(position)) return 6;
        return 2;
    }

    @Override
    public void bindContent(HeaderViewHolder holder, int position, List payloads) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bindHeader();
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // A non-empty payload comes from a "check" notification, so the thumbnail and labels
            // are kept and only the selection state is refreshed; album and group rows always
            // rebind fully and rely on their thumbnail tag to skip reloading.
            if (payloads == null || payloads.isEmpty()) imageHolder.bindData();
            imageHolder.updateState();
        } else if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).bindData();
        } else if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).bindData();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        recycleHolder(headerHolder);
    }

    /**
     * Only image rows release their thumbnail load on recycling; album and group thumbnails keep
     * their tag, so a rebind to the same entry skips the load.
     */
    public void recycleHolder(HeaderViewHolder holder) {
        if (holder instanceof ImageHolder) {
            ImageHolder tmpHolder = (ImageHolder) holder;
            ImageLoader.clear(activity, tmpHolder.thumbnail);
        }
    }

    public void notifyCheckChanged() {
        // Sends the "check" payload to every row, which image rows treat as a state-only refresh.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 3:
            case 5:
                // All three header types share one layout; HeaderHolder picks its title and count
                // from viewType.
                return new HeaderHolder(activity.getLayoutInflater().inflate(
                        ResourceIdsPrimary.layoutHeader, null), viewType);
            case 4:
                return new AlbumHolder(activity.getLayoutInflater().inflate(
                        ResourceIdsPrimary.layoutAlbumItem, null));
            case 6:
                return new GroupHolder(activity.getLayoutInflater().inflate(
                        ResourceIdsPrimary.layoutAlbumItem, null));
            case 2:
            default:
                // Only image rows are inflated against the parent, so their layout params come
                // from the RecyclerView.
                return new ImageHolder(activity.getLayoutInflater().inflate(
                        ResourceIdsPrimary.layoutImageItem, parent, false));
        }
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int headerPosition) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (headerPosition == 1 || headerPosition == 3 || headerPosition == 5) {
            View headerView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutHeader, null);
            headerView.measure(widthSpec, heightSpec);
            return headerView.getMeasuredHeight();
        } else if (headerPosition == 4 || headerPosition == 6) {
            View groupView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutSectionRow, null);
            groupView.measure(widthSpec, heightSpec);
            return recyclerView.getWidth() / DefaultValues.albumViewSize + groupView.getMeasuredHeight();
        } else {
            // image
            return recyclerView.getWidth() / DefaultValues.viewSize;
        }
    }

    public void onSectionUpdated(int headerPosition) {

    }

    /**
     * Binds one album row; its clicks and dimming depend on which of the three selectors is
     * editing.
     */
    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView thumbnail;
        ImageView checkIcon;
        ImageView lockIcon;
        TextView nameView;
        TextView countView;
        ColorImageView colorCheck;
        GroupEntity group;

        AlbumHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(ResourceIds2.albumCheckIcon);
            colorCheck = itemView.findViewById(ResourceIds2.albumCheckView);
            colorCheck.setLinkedView(itemView.findViewById(ResourceIds2.albumCheckBackground));
            lockIcon = itemView.findViewById(ResourceIds2.albumLockIcon);
            thumbnail = itemView.findViewById(ResourceIds2.albumThumbnail);
            nameView = itemView.findViewById(ResourceIds2.albumName);
            countView = itemView.findViewById(ResourceIds2.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindData() {
            int position = getAlbumIndex();
            // An index past the album list leaves the holder as it was instead of throwing.
            if (position < albums.size()) {
                group = albums.get(position);
                // The path tag skips reloading the cover when the holder is rebound to the same
                // album, as happens on every check refresh.
                if (!group.getPath().equals(thumbnail.getTag())) {
                    ImageLoader.loadGroupCover(activity, group, thumbnail);
                    thumbnail.setTag(group.getPath());
                }
                // The lock icon shows only when DefaultValues.defaultFirstOpen is set and
                // FileNameUtil reports the album path as external.
                boolean isLock = DefaultValues.defaultFirstOpen
                        && FileNameUtil.isExternalPath(group.getPath());
                lockIcon.setVisibility(isLock ? View.VISIBLE : View.GONE);
                countView.setText(StringUtils.formatThousands(group.getCount()));
                nameView.setText(group.getBucketName());
                updateState();
            }
        }

        /**
         * Subtracts the rows before the first album: image header, shown images and album header,
         * or only the album header when there are no images. Example: 12 shown images give base
         * 14, so position 15 is album index 1.
         */
        int getAlbumIndex() {
            int base = imageHeaderPosition >= 0 ? visibleImages.size() + 2 : 1;
            return getAdapterPosition() - base;
        }

        @Override
        public void onClick(View v) {
            // Ignored while images or groups are being selected; outside album edit mode a tap
            // posts an ActionEvent and opens the album search screen, inside it toggles this
            // album.
            if (selectManager.isEditMode() || groupSelector.isEditMode()) return;
            thumbnail.playClickAnim();
            if (!albumSelector.isEditMode()) {
                EventBus.getInstance().post(ActionEvent.obtain());
                SearchAlbumImageActivity.startSearch(activity, group);
            } else {
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) recyclerView.smoothScrollToPosition(pos);
                // The new state is the inverse of the check view's selected flag, which
                // updateState keeps in step with albumSelector.
                boolean selected = !colorCheck.isSelected();
                albumSelector.setSelected(group, selected);
                notifyCheckChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The press is consumed even when another edit mode blocks it; otherwise album edit
            // mode starts with this album selected, and the row is scrolled into view after 500
            // ms.
            thumbnail.playClickAnim();
            if (selectManager.isEditMode() || albumSelector.isEditMode() || groupSelector.isEditMode()) return true;
            albumSelector.setEditMode(true);
            albumSelector.setSelected(group, true);
            notifyCheckChanged();
            int pos = getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                AlbumHolder holder = this;
                recyclerView.postDelayed(() -> holder.scrollTo(pos), 500);
            }
            return true;
        }

        private void scrollTo(int pos) {
            recyclerView.smoothScrollToPosition(pos);
        }

        /**
         * Rows are dimmed to 0.2 alpha while images or groups are editing; the check views show
         * only in album edit mode, and the early return keeps colorCheck visible in that case.
         */
        void updateState() {
            if (selectManager.isEditMode() || groupSelector.isEditMode()) {
                ClickGuard.setItemAlpha(itemView, 0.2f);
            } else {
                ClickGuard.setItemAlpha(itemView, 1.0f);
                if (albumSelector.isEditMode()) {
                    checkIcon.setVisibility(View.VISIBLE);
                    colorCheck.setVisibility(View.VISIBLE);
                    boolean selected = albumSelector.isSelected(group);
                    colorCheck.setSelected(selected);
                    checkIcon.setImageResource(selected ? ResourceIds.drawableAlbumChecked : ResourceIds.drawableAlbumUnchecked);
                    return;
                } else checkIcon.setVisibility(View.GONE);
            }
            colorCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one group row like AlbumHolder does for albums, without a lock icon, and with a tag
     * that also carries the orientation.
     */
    private class GroupHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView thumbnail;
        ImageView checkIcon;
        TextView nameView;
        TextView countView;
        ColorImageView colorCheck;
        GroupEntity group;

        GroupHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds2.albumThumbnail);
            checkIcon = itemView.findViewById(ResourceIds2.albumCheckIcon);
            colorCheck = itemView.findViewById(ResourceIds2.albumCheckView);
            colorCheck.setLinkedView(itemView.findViewById(ResourceIds2.albumCheckBackground));
            nameView = itemView.findViewById(ResourceIds2.albumName);
            countView = itemView.findViewById(ResourceIds2.albumCount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindData() {
            int position = getGroupIndex();
            if (position < groups.size()) {
                group = groups.get(position);
                // 使用 path + orientation 作为 tag，当其变化时刷新缩略图
                String tag = group.getPath() + "-" + group.getOrientation();
                if (!tag.equals(thumbnail.getTag())) {
                    ImageLoader.loadGroupCover(activity, group, thumbnail);
                    thumbnail.setTag(tag);
                }
                countView.setText(StringUtils.formatThousands(group.getCount()));
                nameView.setText(group.getBucketName());
                updateState();
            }
        }

        int getGroupIndex() {
            // Like getAlbumIndex, plus the album header and shown albums when the album section
            // exists. Example: 12 images and 3 albums give base 14 + 4 = 18, so the first group,
            // at 18, is index 0.
            int base = imageHeaderPosition >= 0 ? visibleImages.size() + 1 + 1 : 1;
            if (albumHeaderPosition >= 0) base += visibleAlbums.size() + 1;
            return getAdapterPosition() - base;
        }

        @Override
        public void onClick(View v) {
            if (selectManager.isEditMode() || albumSelector.isEditMode()) return;
            thumbnail.playClickAnim();
            if (!groupSelector.isEditMode()) {
                EventBus.getInstance().post(ActionEvent.obtain());
                SearchAlbumImageActivity.startSearch(activity, group);
            } else {
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) recyclerView.smoothScrollToPosition(pos);
                // The listener sits on itemView, so v is the row whose selected flag updateState
                // sets from groupSelector; its inverse is the new state.
                boolean selected = !v.isSelected();
                groupSelector.setSelected(group, selected);
                notifyCheckChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playClickAnim();
            if (selectManager.isEditMode() || albumSelector.isEditMode() || groupSelector.isEditMode()) return true;
            groupSelector.setEditMode(true);
            groupSelector.setSelected(group, true);
            notifyCheckChanged();
            int pos = getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                GroupHolder holder = this;
                recyclerView.postDelayed(() -> holder.scrollTo(pos), 500);
            }
            return true;
        }

        private void scrollTo(int pos) {
            recyclerView.smoothScrollToPosition(pos);
        }

        void updateState() {
            // Unlike album rows, group rows also mark colorCheck checked and the whole itemView
            // selected, which onClick reads back.
            if (selectManager.isEditMode() || albumSelector.isEditMode()) {
                ClickGuard.setItemAlpha(itemView, 0.2f);
            } else {
                ClickGuard.setItemAlpha(itemView, 1.0f);
                if (groupSelector.isEditMode()) {
                    colorCheck.setVisibility(View.VISIBLE);
                    boolean selected = groupSelector.isSelected(group);
                    checkIcon.setVisibility(View.VISIBLE);
                    checkIcon.setImageResource(selected ? ResourceIds.drawableAlbumChecked : ResourceIds.drawableAlbumUnchecked);
                    colorCheck.setSelected(selected);
                    colorCheck.setChecked(selected);
                    itemView.setSelected(selected);
                    return;
                }
                checkIcon.setVisibility(View.GONE);
            }
            colorCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are on the thumbnail and the preview button rather than the whole row, so v tells
     * which of the two was tapped.
     */
    private class ImageHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView thumbnail;
        ColorImageView colorCheck;
        ImageView checkIcon;
        LinearLayout gifContainer;
        LinearLayout sizeContainer;
        TextView sizeText;
        ImageView previewButton;
        ImageView sizeIcon;
        ImageEntity image;

        ImageHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds2.imageThumbnail);
            checkIcon = itemView.findViewById(ResourceIds2.imageCheckIcon);
            colorCheck = itemView.findViewById(ResourceIds2.imageCheckView);
            colorCheck.setLinkedView(itemView.findViewById(ResourceIds2.imageCheckBackground));
            gifContainer = itemView.findViewById(ResourceIds2.imageGifContainer);
            previewButton = itemView.findViewById(ResourceIds2.imagePreviewButton);
            sizeContainer = itemView.findViewById(ResourceIds2.imageSizeContainer);
            sizeIcon = itemView.findViewById(ResourceIds2.imageSizeIcon);
            sizeText = itemView.findViewById(ResourceIds2.imageSizeText);
            previewButton.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            thumbnail.setOnLongClickListener(this);
        }

        void bindData() {
            int position = getImagePosition();
            if (position < images.size()) {
                image = images.get(position);
                // The thumbnail is requested on every full bind; recycleHolder clears it when the
                // row is recycled.
                ImageLoader.loadImage(activity, image, thumbnail);
                if (!image.isImage()) {
                    // Entries that are not images show their duration in place of a size; the
                    // small icon beside it is hidden at five or more columns.
                    sizeText.setText(DateFormatter2.format(image.getDuration()));
                    sizeIcon.setVisibility(DefaultValues.viewSize < 5 ? View.VISIBLE : View.GONE);
                    sizeContainer.setVisibility(View.VISIBLE);
                } else {
                    sizeContainer.setVisibility(View.GONE);
                }
                gifContainer.setVisibility(FileUtils.isAnimatedGif(image) ? View.VISIBLE : View.GONE);
                updateState();
            }
        }

        /**
         * Image rows start right after the image header, so position minus one is the index into
         * images.
         */
        int getImagePosition() {
            if (imageHeaderPosition >= 0) return getAdapterPosition() - 1;
            return getAdapterPosition();
        }

        @Override
        public void onClick(View v) {
            // Ignored while albums or groups are selecting. In image edit mode the preview button
            // opens the preview with the selection manager and any other tap toggles the image;
            // outside edit mode a tap opens the preview at this image.
            if (albumSelector.isEditMode() || groupSelector.isEditMode()) return;
            thumbnail.playClickAnim();
            if (selectManager.isEditMode()) {
                if (v == previewButton) {
                    EventBus.getInstance().post(ActionEvent.obtain());
                    // The index is taken in the full list, so the preview also covers images
                    // hidden by a collapsed section.
                    List<ImageEntity> images = getImages();
                    ((BasePreviewActivity) activity).showPreviewWithSource(images, images.indexOf(image), selectManager);
                } else {
                    int pos = getAdapterPosition();
                    if (recyclerView != null && pos >= 0) recyclerView.smoothScrollToPosition(pos);
                    setSelectedState(!colorCheck.isSelected());
                }
            } else {
                EventBus.getInstance().post(ActionEvent.obtain());
                List<ImageEntity> images = getImages();
                ((BasePreviewActivity) activity).showPreview(images, images.indexOf(image), groupEntity);
            }
        }

        /**
         * Shared by taps and drag selection: updates the selector, the check view and icon
         * together, and sends a "check" payload so a later rebind of this row shows the same
         * state.
         */
        void setSelectedState(boolean selected) {
            selectManager.setSelected(image, selected);
            colorCheck.setSelected(selected);
            notifyItemChanged(getAdapterPosition(), "check");
            setCheckedIcon(selected);
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.playClickAnim();
            if (albumSelector.isEditMode() || selectManager.isEditMode() || groupSelector.isEditMode()) return true;
            // Image edit mode begins only when no section is editing; the press is consumed either
            // way.
            selectManager.setEditMode(true);
            longPressActive = true;
            selectManager.setSelected(image, true);
            notifyCheckChanged();
            int pos = getAdapterPosition();
            if (recyclerView != null && pos >= 0) {
                ImageHolder holder = this;
                recyclerView.postDelayed(() -> holder.scrollTo(pos), 500);
            }
            return true;
        }

        private void scrollTo(int pos) {
            recyclerView.smoothScrollToPosition(pos);
        }

        /**
         * Called only in image edit mode, which is also when the preview button is shown.
         */
        private void setCheckedIcon(boolean checked) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(checked ? ResourceIds.drawableImageChecked : ResourceIds.drawableImageUnchecked);
            colorCheck.setVisibility(View.VISIBLE);
            colorCheck.setSelected(checked);
            previewButton.setVisibility(View.VISIBLE);
        }

        /**
         * Outside image edit mode, or while albums or groups are editing, the check views and the
         * preview button are hidden.
         */
        void updateState() {
            if (albumSelector.isEditMode() || groupSelector.isEditMode()) {
                ClickGuard.setItemAlpha(itemView, 0.2f);
            } else {
                ClickGuard.setItemAlpha(itemView, 1.0f);
                if (selectManager.isEditMode()) {
                    setCheckedIcon(selectManager.isSelected(image));
                    return;
                }
            }
            checkIcon.setVisibility(View.GONE);
            colorCheck.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }
    }

    /**
     * viewType fixes the holder's section for its lifetime: 1 is images, 5 is groups and any other
     * value is treated as albums.
     */
    private class HeaderHolder extends HeaderViewHolder implements View.OnClickListener {
        int viewType;
        TextView selectButton;
        TextView titleView;
        TextView countView;

        public HeaderHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            titleView = itemView.findViewById(ResourceIds2.headerTitle);
            countView = itemView.findViewById(ResourceIds2.headerCount);
            if (viewType == 1) {
                titleView.setText(ResourceIds3.imagesTitle);
            } else if (viewType == 5) {
                titleView.setText(ResourceIds3.groupsTitle);
            } else {
                titleView.setText(ResourceIds3.albumsTitle);
            }
            selectButton = itemView.findViewById(ResourceIds2.headerAction);
            selectButton.setOnClickListener(this);
        }

        public void bindHeader() {
            if (viewType == 1) {
                // Counts show the full source size, not the shown prefix.
                countView.setText(activity.getString(ResourceIds3.countFormat, images.size()));
            } else if (viewType == 5) {
                countView.setText(activity.getString(ResourceIds3.countFormat, groups.size()));
            } else {
                countView.setText(activity.getString(ResourceIds3.countFormat, albums.size()));
            }
            // The button is made fully transparent when the section already fits its collapsed
            // limit, using the same limits as rebuildItems.
            if ((viewType == 1 && images.size() <= DefaultValues.viewSize * 3)
                    || (viewType == 3 && albums.size() <= DefaultValues.albumViewSize)
                    || (viewType == 5 && groups.size() <= DefaultValues.albumViewSize)) {
                selectButton.setAlpha(0.0f);
            } else if (viewType == 1 && (albumSelector.isEditMode() || groupSelector.isEditMode())
                    || viewType == 3 && (selectManager.isEditMode() || groupSelector.isEditMode())
                    || viewType == 5 && (albumSelector.isEditMode() || selectManager.isEditMode())) {
                // Disabled and dimmed while a different section is in edit mode.
                selectButton.setEnabled(false);
                selectButton.setAlpha(0.2f);
            } else {
                selectButton.setEnabled(true);
                selectButton.setAlpha(1.0f);
            }
        }

        @Override
        public void onClick(View v) {
            // The button's selected flag holds this header's expanded state; flipping it sets the
            // matching expanded flag, and the whole list is rebuilt and refreshed because every
            // later header position moves.
            boolean isSelected = !selectButton.isSelected();
            selectButton.setSelected(isSelected);
            selectButton.setText(isSelected ? ResourceIds3.collapse : ResourceIds3.showAll);
            if (viewType == 1) imagesExpanded = isSelected;
            else if (viewType == 5) groupsExpanded = isSelected;
            else albumsExpanded = isSelected;
            rebuildItems();
            notifyDataSetChanged();
        }
    }
}
