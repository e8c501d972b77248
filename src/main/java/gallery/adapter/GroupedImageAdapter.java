/*
 * Feeds a sectioned RecyclerView grid with an optional album section followed by one section per
 * image group, and tracks multi-selection of albums and images. Positions are resolved through
 * locate into a section and an index, where -1 marks the section header. While albums is non-empty
 * every image section sits one section later, so the methods subtract 1 before indexing
 * imageGroups. Selection lives in the two selectors, and refreshChecks rebinds all rows with the
 * "check" payload so holders only redraw their check marks. bindRecyclerView must be called before
 * clicks, long-presses, drags or sliding selection, which all read the stored RecyclerView.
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

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.StringUtils;
import app.gallery.actions.DateFormatter2;
import app.album.GroupManager;
import app.album.GroupSelection;
import app.album.ImageSelection;
import resourceids.DrawableIds;
import resourceids.LayoutIds;
import resourceids.StringIds;
import app.resources.ViewIds;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollSectionProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;
import com.prisario.gallery.view.recyclerview.StickyHeaderProvider;

import image.ImageLoader;
import data.AlbumManager;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupedImageAdapter extends SectionAdapter
    implements FastScrollSectionProvider, StickyHeaderProvider, StickyHeaderCallback, SlidingSelectLayout.SlidingSelectListener {

  /**
   * Album cells, shown as section 0 only while non-empty; also the list that onItemMove reorders
   * in place.
   */
  private final List<GroupEntity> albums = new ArrayList<>();
  /**
   * One section per entry, in order, placed after the album section when there is one.
   */
  private final List<ImageGroupEntity> imageGroups = new ArrayList<>();
  private final ImageSelection imageSelector;
  private final GroupSelection albumSelector;
  private final BaseActivity activity;
  private final LayoutInflater inflater;
  private RecyclerView recyclerView;
  private ItemTouchHelper touchHelper;
  /**
   * selectState is the value a drag writes into cells, the inverse of the start cell's check;
   * isFirstEnter is raised by an image long-press so selectRange leaves the start cell alone.
   */
  private boolean selectState = false, isFirstEnter;
  /**
   * Adapter position where the current sliding selection started; selectRange compares every cell
   * against it.
   */
  private int lastPosition;

  public GroupedImageAdapter(BaseActivity activity) {
    this.activity = activity;
    inflater = activity.getLayoutInflater();
    imageSelector = new ImageSelection();
    albumSelector = new GroupSelection();
  }

  /**
   * Null is ignored; otherwise the layout reports drags to this adapter and the image selector
   * also receives it.
   */
  public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
    if (slidingLayout != null) {
      slidingLayout.setSlidingSelectListener(this);
      imageSelector.setSlidingLayout(slidingLayout);
    }
  }

  /**
   * Turns edit mode on for both selectors whichever value is passed. With true it then selects
   * every album and every image, with false it clears both, and finally it redraws all check
   * marks.
   */
  public void setSelectMode(boolean isEdit) {
    if (!albumSelector.isEditMode()) {
      albumSelector.setEditMode(true);
    }
    if (isEdit) {
      albumSelector.replaceSelection(albums);
    } else {
      albumSelector.clearSelection();
    }
    if (!imageSelector.isEditMode()) {
      imageSelector.setEditMode(true);
    }
    if (isEdit) {
      imageSelector.replaceSelection(getAllImages());
    } else {
      imageSelector.clearSelection();
    }
    refreshChecks();
  }

  public List<GroupEntity> getAlbums() {
    return albums;
  }

  public GroupSelection getAlbumSelector() {
    return albumSelector;
  }

  public List<ImageEntity> getAllImages() {
    return GroupManager.flattenImageGroups(imageGroups);
  }

  public ImageSelection getImageSelector() {
    return imageSelector;
  }

  /**
   * Records the start and picks the value the drag applies: a checked start cell makes the drag
   * uncheck, an unchecked one makes it check. Returns early, keeping the previous selectState,
   * when the start cell is not laid out or is not an image cell.
   */
  @Override
  public void onSelectionStart(int position) {
    isFirstEnter = false;
    lastPosition = position;
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager == null) {
      return;
    }
    View child = layoutManager.findViewByPosition(position);
    if (child == null) {
      return;
    }
    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
    if (!(holder instanceof ImageHolder)) {
      return;
    }
    ImageHolder cellHolder = (ImageHolder) holder;
    selectState = !cellHolder.checkBox.isSelected();
  }

  @Override
  public void onSelectionEnd() {
  }

  /**
   * Applies selectState to every laid-out image cell between the two positions, inclusive. Cells
   * on the other side of the start from the drag direction get the opposite value. Example:
   * lastPosition 10, selectState true, first 8 and end 12 sets 8 and 9 false and 10 to 12 true.
   * Cells that are off screen, headers or albums are skipped.
   */
  @Override
  public void selectRange(int firstPosition, int endPosition) {
    if (!imageSelector.isEditMode()) {
      return;
    }
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager == null) {
      return;
    }
    int minPosition = Math.min(firstPosition, endPosition);
    int maxPosition = Math.max(firstPosition, endPosition);
    for (int i = minPosition; i <= maxPosition; i++) {
      boolean isSelected = selectState;
      if ((i < lastPosition && firstPosition < endPosition)
          || (i > lastPosition && firstPosition > endPosition)) {
        isSelected = !isSelected;
      }
      // Skips the start cell when the drag follows a long-press that already checked it.
      if (isFirstEnter && i == lastPosition) {
        continue;
      }
      View child = layoutManager.findViewByPosition(i);
      if (child != null) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder instanceof ImageHolder) {
          ImageHolder cellHolder = (ImageHolder) holder;
          cellHolder.setChecked(isSelected);
        }
      }
    }
  }

  /**
   * Counts the same layout locate uses: one slot per group header and one per image, plus the
   * album header and album cells ahead of them. Example: 3 albums and a first group of 2 images
   * put the second image at 2 + 1 + 3 = 6 (album header 0, albums 1 to 3, group header 4). Returns
   * -1 when no group holds an equal image.
   */
  public int getImagePosition(ImageEntity entityOfImage) {
    int index = -1;
    for (ImageGroupEntity imageGroup : imageGroups) {
      index++;
      List<ImageEntity> childImages = imageGroup.getImages();
      for (ImageEntity image : childImages) {
        index++;
        if (image.equals(entityOfImage)) {
          index += albums.isEmpty() ? 0 : 1;
          return index + albums.size();
        }
      }
    }
    return -1;
  }

  @Override
  public boolean isGroupItem(int position) {
    // Same test as isHeader: true for the album header (2) and for image group headers (3).
    return getItemViewType(position) == 2 || getItemViewType(position) == 3;
  }

  /**
   * Type 1 is an album cell, 2 the album section header, 3 an image group header and 4 an image
   * cell; location[1] of -1 marks a section's header row.
   */
  @Override
  public int getItemViewType(int position) {
    int[] location = locate(position);
    if (location[1] == -1) {
      if (!albums.isEmpty() && location[0] == 0) {
        return 2;
      } else {
        return 3;
      }
    } else {
      if (!albums.isEmpty() && location[0] == 0) {
        return 1;
      } else {
        return 4;
      }
    }
  }

  @Override
  public boolean isHeader(int position) {
    return getItemViewType(position) == 3 || getItemViewType(position) == 2;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (isGroupType(viewType)) {
      return createSectionHolder(parent, viewType);
    }
    return createItemHolder(parent, viewType);
  }

  @Override
  public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
    // Type 2 gets the album header layout; any other group type, that is 3, gets the image group
    // header.
    if(viewType == 2){
      return new HeaderHolder(inflater.inflate(LayoutIds.layoutHeaderItem, parent, false));
    }
    return new ImageGroupHolder(inflater.inflate(LayoutIds.layoutImageGroupItem, parent, false));
  }

  @Override
  public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
    // Only type 1 becomes an album cell; every other item type becomes an image cell.
    if(viewType == 1){
      return new AlbumHolder(inflater.inflate(LayoutIds.layoutAlbumItem, parent, false));
    }
    return new ImageHolder(inflater.inflate(LayoutIds.layoutImageItem, parent, false));
  }

  @Override
  public boolean isGroupType(int viewType) {
    return viewType == 2 || viewType == 3;
  }

  /**
   * Accepts 0 through albums.size() - 1 only.
   */
  private boolean isValidAlbumIndex(int index) {
    return index > -1 && index < albums.size();
  }

  /**
   * A non-empty payload comes from refreshChecks and only redraws check state, leaving the loaded
   * cover in place. Image sections are shifted back by one when albums occupy section 0.
   */
  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int section, int position,
                               List payloads) {
    if (!albums.isEmpty() && section == 0) {
      AlbumHolder albumHolder = (AlbumHolder) holder;
      if (payloads != null && !payloads.isEmpty()) {
        albumHolder.updateSelection();
      } else if (position >= 0 && position < albums.size()) {
        albumHolder.bindAlbum(albums.get(position));
      }
    } else {
      ImageHolder imageHolder = (ImageHolder) holder;
      if (!albums.isEmpty()) {
        section -= 1;
      }
      if (payloads != null && !payloads.isEmpty()) {
        imageHolder.updateSelection();
      } else {
        try {
          imageHolder.bindImage(imageGroups.get(section).getImages().get(position), position);
        } catch (Exception e) {

        }

      }
    }
  }

  /**
   * With albums present, section 0 is the fixed album title. Because albums is non-empty in this
   * branch, the header is hidden only when there are no image groups.
   */
  @Override
  public void bindGroupItem(RecyclerView.ViewHolder holder, int section,
                                  List payloads) {
    if (!albums.isEmpty() && section == 0) {
      HeaderHolder headerHolder = (HeaderHolder) holder;
      headerHolder.titleView.setText(StringIds.albumSectionTitle);
      ClickGuard.setVisibility(headerHolder.itemView,
          (albums.isEmpty() || imageGroups.isEmpty()) ? View.GONE : View.VISIBLE);
    } else {
      ImageGroupHolder imageGroupHolder = (ImageGroupHolder) holder;
      if (payloads != null && !payloads.isEmpty()) {
        imageGroupHolder.updateSelection();
      } else {
        // The shifted index is also passed to bind, where 0 means the first image group.
        if (!albums.isEmpty()) {
          section -= 1;
        }
        imageGroupHolder.bind(imageGroups.get(section), section);
      }
    }
  }

  /**
   * The "check" payload sends every bind method down its selection-only path instead of reloading
   * images.
   */
  public void refreshChecks() {
    this.notifyItemRangeChanged(0, getItemCount(), "check");
  }

  public boolean isAlbumItem(int position) {
    return getItemViewType(position) == 1;
  }


  @Override
  public int getSectionCount() {
    // Albums add one section in front; with no albums the count is just the number of image
    // groups, 0 included.
    return !albums.isEmpty() ? imageGroups.size() + 1 : (imageGroups.isEmpty() ? 0 : imageGroups.size());
  }

  /**
   * Albums fill section 0 and other sections map to imageGroups after the shift. Callers must pass
   * a section below getSectionCount, or imageGroups.get throws.
   */
  @Override
  public int getSectionSize(int section) {
    List<?> subList;
    if (!albums.isEmpty() && section == 0) {
      subList = albums;
    } else {
      if (!albums.isEmpty()) {
        section -= 1;
      }
      subList = imageGroups.get(section).getImages();
    }
    return subList.size();
  }

  /**
   * Rows needed for the section that holds the position, at the given column count: 10 images at
   * viewSize 4 gives ceil(2.5) = 3. Returns -1 for an out-of-range image section.
   */
  @Override
  public int getSectionRowCount(int position) {
    int[] positions = locate(position);
    if (positions.length <= 0) {
      return -1;
    }
    float allSize = 0;
    float step = 0;
    // Albums use their own column count, so 5 albums at an albumViewSize of 2 would need 3 rows.
    if (!albums.isEmpty() && positions[0] == 0) {
      allSize = (int) (albums.size() * 1f);
      step = DefaultValues.albumViewSize;
    } else {
      int index = positions[0];
      if (!albums.isEmpty()) {
        index -= 1;
      }
      if (index >= 0 && index < imageGroups.size()) {
        allSize = (int) (imageGroups.get(index).getImages().size() * 1f);
        step = DefaultValues.viewSize;
      } else {
        return -1;
      }
    }
    return (int) Math.ceil(allSize / step);
  }

  /**
   * The argument is tested as a view type. A value of 2 or 3 gives a header height of 56 dp plus
   * the first child's top and bottom decorations, 1 gives an album cell, and anything else gives a
   * square image cell of width / viewSize, for example 1080 / 4 = 270 px.
   */
  @Override
  public int getItemHeight(RecyclerView recyclerView, int position) {
    if (isGroupType(position)) {
      int offset = 0;
      if (recyclerView.getChildCount() > 0) {
        View firstChildView = recyclerView.getChildAt(0);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (firstChildView != null && layoutManager != null) {
          offset += layoutManager.getTopDecorationHeight(firstChildView);
          offset += layoutManager.getBottomDecorationHeight(firstChildView);
        }
      }
      return DensityUtil.dp2px(activity, 56.0F) + offset;
    } else {
      // Album height is the square cover width plus the unconstrained measured height of a freshly
      // inflated album layout.
      if (position == 1) {
        View albumView = inflater.inflate(LayoutIds.layoutAlbumItem, null);
        albumView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return recyclerView.getWidth() / DefaultValues.albumViewSize + albumView.getMeasuredHeight();
      }
      return recyclerView.getWidth() / DefaultValues.viewSize;
    }
  }

  /**
   * Returns the album title for the album section, the group title for an image section, and ""
   * when the index is past the last group.
   */
  @Override
  public String getSectionTitle(int position) {
    int[] positions = locate(position);
    if (!albums.isEmpty() && positions[0] == 0) {
      return activity.getResources().getString(StringIds.albumSectionTitle);
    }
    if (positions.length > 0) {
      int index = positions[0];
      if (!albums.isEmpty()) {
        index -= 1;
      }
      if (index < imageGroups.size()) {
        return imageGroups.get(index).getTitle();
      }
    }
    return "";
  }

  @Override
  public void onSectionChanged(int index) {

  }

  /**
   * Clears the cover through ImageLoader for album and image cells; header holders have no image
   * to clear.
   */
  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    if (holder instanceof AlbumHolder) {
      AlbumHolder albumHolder = (AlbumHolder) holder;
      ImageLoader.clear(activity, albumHolder.coverView);
    } else if (holder instanceof ImageHolder) {
      ImageHolder imageHolder = (ImageHolder) holder;
      ImageLoader.clear(activity, imageHolder.coverView);
    }
  }

  /**
   * Must run before any click, long-press or drag, since the holders and sliding selection read
   * these fields.
   */
  public void bindRecyclerView(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
    this.recyclerView = recyclerView;
    this.touchHelper = touchHelper;
  }

  /**
   * Replaces both lists, then, while edit mode is on, drops selected entries that are absent from
   * the new data before calling reset.
   */
  public void setData(List<GroupEntity> albumList, List<ImageGroupEntity> imageGroupList) {
    albums.clear();
    albums.addAll(albumList);
    imageGroups.clear();
    imageGroups.addAll(imageGroupList);
    if (imageSelector.isEditMode()) {
      imageSelector.retainSelected(getAllImages());
    }
    if (albumSelector.isEditMode()) {
      albumSelector.retainSelected(albumList);
    }
    reset();
  }

  /**
   * Changes only edit mode, on both selectors together, then redraws checks; what is selected
   * stays as it was.
   */
  public void enterSelectMode() {
    imageSelector.setEditMode(true);
    albumSelector.setEditMode(true);
    refreshChecks();
  }

  public void exitSelectMode() {
    imageSelector.setEditMode(false);
    albumSelector.setEditMode(false);
    refreshChecks();
  }

  /**
   * Arguments are adapter positions, and subtracting 1 skips the album header at 0 to get album
   * indexes. Adjacent swaps shift the albums in between by one: moving 0 to 2 turns A,B,C into
   * B,A,C and then B,C,A. An invalid index, such as an image row, ends the call without saving.
   */
  @Override
  public void onItemMove(int sectionFrom, int sectionTo) {
    int from = sectionFrom - 1;
    int to = sectionTo - 1;
    if (!isValidAlbumIndex(from) || !isValidAlbumIndex(to)) {
      return;
    }
    if (from < to) {
      for (int i = from; i < to; i++) {
        Collections.swap(albums, i, i + 1);
      }
    } else if (from > to) {
      for (int i = from; i > to; i--) {
        Collections.swap(albums, i, i - 1);
      }
    }
    // Saves the order and sets the sort setting to 4 after every valid move, including one where
    // from equals to.
    AlbumManager.getInstance().saveGroupOrder(albums);
    SettingsStore.getInstance().setPrivateFolderSortType(4);
  }

  /**
   * Album cell: a tap opens the album or, in edit mode, toggles it; a long-press starts a reorder
   * drag and enters edit mode.
   */
  private class AlbumHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
    ClickAnimImageView coverView;
    TextView titleView;
    TextView countView;
    ColorImageView checkView;
    GroupEntity album;

    AlbumHolder(View itemView) {
      super(itemView);
      checkView = itemView.findViewById(ViewIds.albumCheck);
      checkView.setLinkedView(itemView.findViewById(ViewIds.albumCheckBackground));
      coverView = itemView.findViewById(ViewIds.albumCover);
      titleView = itemView.findViewById(ViewIds.albumName);
      countView = itemView.findViewById(ViewIds.albumCount);
      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    private void scrollToPosition(int position) {
      recyclerView.smoothScrollToPosition(position);
    }

    public void bindAlbum(GroupEntity albumEntity) {
      ImageLoader.loadGroupCover(activity, albumEntity, coverView);
      countView.setText(StringUtils.formatThousands(albumEntity.getCount()));
      titleView.setText(albumEntity.getBucketName());
      album = albumEntity;
      updateSelection();
    }

    void updateSelection() {
      if (albumSelector.isEditMode()) {
        checkView.setVisibility(View.VISIBLE);
        boolean selected = albumSelector.isSelected(album);
        checkView.setSelected(selected);
      } else {
        checkView.setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View v) {
      coverView.playClickAnim();
      if (!albumSelector.isEditMode()) {
        AlbumPrivacyActivity.start(activity, album);
      } else {
        int position = getAdapterPosition();
        if (recyclerView != null && position >= 0) {
          recyclerView.smoothScrollToPosition(position);
        }
        // Reads the current state from the check view, which updateSelection keeps in step with
        // albumSelector.
        boolean newState = !checkView.isSelected();
        albumSelector.setSelected(album, newState);
        refreshChecks();
      }
    }

    @Override
    public boolean onLongClick(View v) {
      coverView.playClickAnim();
      // The drag starts whenever no item animation is running, whether or not edit mode is on.
      if (!recyclerView.getItemAnimator().isRunning()) {
        touchHelper.startDrag(AlbumHolder.this);
      }
      // Only a long-press outside edit mode turns on both selectors and selects this album; later
      // long-presses only drag.
      if (!albumSelector.isEditMode()) {
        albumSelector.setEditMode(true);
        if (!imageSelector.isEditMode()) {
          imageSelector.setEditMode(true);
        }
        albumSelector.setSelected(album, true);
        refreshChecks();
        if (recyclerView == null) {
          return true;
        }
        int pos = getAdapterPosition();
        if (pos >= 0) {
          // Scrolls to the position captured now after a 500 ms delay.
          recyclerView.postDelayed(() -> scrollToPosition(pos), 500);
        }
      }
      return true;
    }
  }

  /**
   * Image cell: a tap previews or toggles depending on edit mode, and a long-press enters edit
   * mode with this image selected.
   */
  private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    ClickAnimImageView coverView;
    ImageView checkIcon;
    ColorImageView checkBox;
    LinearLayout infoLayout;
    ImageView previewView;
    LinearLayout durationLayout;
    ImageView typeIcon;
    TextView durationView;

    ImageEntity image;
    private int imagePosition;

    ImageHolder(View itemView) {
      super(itemView);
      coverView = itemView.findViewById(ViewIds.imageCover);
      checkIcon = itemView.findViewById(ViewIds.imageCheckIcon);
      checkBox = itemView.findViewById(ViewIds.imageCheck);
      checkBox.setLinkedView(itemView.findViewById(ViewIds.imageCheckBackground));
      infoLayout = itemView.findViewById(ViewIds.imageInfoLayout);
      previewView = itemView.findViewById(ViewIds.imagePreview);
      durationLayout = itemView.findViewById(ViewIds.imageDurationLayout);
      typeIcon = itemView.findViewById(ViewIds.imageTypeIcon);
      durationView = itemView.findViewById(ViewIds.imageDuration);

      previewView.setOnClickListener(this);
      coverView.setOnClickListener(this);
      coverView.setOnLongClickListener(this);
    }

    /**
     * Non-image items show their duration, and the type icon appears only below 5 columns. The
     * info layout shows when FileUtils reports an animated GIF.
     */
    void bindImage(ImageEntity image, int position) {
      this.image = image;
      this.imagePosition = position;
      ImageLoader.loadImage(activity, image, coverView);

      if (!image.isImage()) {
        durationView.setText(DateFormatter2.format(image.getDuration()));
        typeIcon.setVisibility(DefaultValues.viewSize < 5 ? View.VISIBLE : View.GONE);
        durationLayout.setVisibility(View.VISIBLE);
      } else {
        durationLayout.setVisibility(View.GONE);
      }

      infoLayout.setVisibility(FileUtils.isAnimatedGif(image) ? View.VISIBLE : View.GONE);
      updateSelection();
    }

    @Override
    public void onClick(View v) {
      coverView.playClickAnim();
      if (imageSelector.isEditMode()) {
        // In edit mode the preview button opens the whole list at this image along with the
        // selector, while a tap on the cover toggles the check.
        if (v == previewView) {
          List<ImageEntity> allImages = getAllImages();
          int index = allImages.indexOf(image);
          ((BasePreviewActivity) activity).showPreviewWithSource(allImages, index, imageSelector);
        } else {
          int position = getAdapterPosition();
          if (recyclerView != null && position >= 0) {
            recyclerView.smoothScrollToPosition(position);
          }
          setChecked(!checkBox.isSelected());
        }
      } else {
        // Outside edit mode any tap previews with a null selection; the activity must be a
        // BasePreviewActivity here or the cast fails.
        List<ImageEntity> allImages = getAllImages();
        int index = allImages.indexOf(image);
        ((BasePreviewActivity) activity).showPreview(allImages, index, null);
      }
    }

    @Override
    public boolean onLongClick(View v) {
      coverView.playClickAnim();
      if (!imageSelector.isEditMode()) {
        imageSelector.setEditMode(true);
        if (!albumSelector.isEditMode()) {
          albumSelector.setEditMode(true);
        }
        // Marks the long-pressed image so a following drag skips it in selectRange.
        isFirstEnter = true;
        imageSelector.setSelected(image, true);
        refreshChecks();
        if (recyclerView == null) {
          return true;
        }
        int pos = getAdapterPosition();
        if (pos >= 0) {
          recyclerView.postDelayed(() -> scrollToPosition(pos), 500);
        }
      }
      return true;
    }

    /**
     * Writes the selector and the check view directly instead of rebinding this cell.
     */
    void setChecked(boolean isChecked) {
      imageSelector.setSelected(image, isChecked);
      checkBox.setSelected(isChecked);
      // position of the section header above this image
      int index = getAdapterPosition() - imagePosition - 1;
      // Example: an image at adapter position 7 with index 2 in its group gives 4. The "check"
      // payload rebinds that header through updateSelection, so its all-selected box follows.
      notifyItemChanged(index, "check");
    }

    /**
     * Outside edit mode all three selection views are hidden.
     */
    void updateSelection() {
      if (imageSelector.isEditMode()) {
        showSelectIcon(imageSelector.isSelected(image));
      } else {
        checkIcon.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
      }
    }


    private void showSelectIcon(boolean select) {
      checkIcon.setVisibility(View.VISIBLE);
      checkIcon.setImageResource(select ? DrawableIds.checkSelected : DrawableIds.checkUnselected);
      checkBox.setVisibility(View.VISIBLE);
      checkBox.setSelected(select);
      previewView.setVisibility(View.VISIBLE);
    }

    private void scrollToPosition(int position) {
      recyclerView.smoothScrollToPosition(position);
    }
  }

  static class HeaderHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    View headerView;

    HeaderHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(ViewIds.headerTitle);
      headerView = itemView.findViewById(ViewIds.headerLayout);
    }
  }

  /**
   * Image group header: its check selects or clears every image of the group at once, and it shows
   * checked only when all of them are selected.
   */
  private class ImageGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    View container;
    TextView nameView;
    ColorImageView checkView;
    ImageGroupEntity imageGroup;
    int position;

    ImageGroupHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(ViewIds.headerLayout);
      nameView = itemView.findViewById(ViewIds.groupName);
      checkView = itemView.findViewById(ViewIds.groupCheck);
      checkView.setLinkedView(itemView.findViewById(ViewIds.groupCheckBackground));
      checkView.setOnClickListener(this);
    }

    void bind(ImageGroupEntity imageGroup, int position) {
      // The header layout shows only on the first image group and only when albums precede it;
      // position is the index into imageGroups.
      container.setVisibility(!albums.isEmpty() && position == 0 ? View.VISIBLE : View.GONE);
      this.imageGroup = imageGroup;
      this.position = position;
      nameView.setText(imageGroup.getTitle());
      updateSelection();
    }

    void updateSelection() {
      if (imageSelector.isEditMode()) {
        checkView.setVisibility(View.VISIBLE);
        checkView.setSelected(imageSelector.isAllSelected(imageGroup.getImages()));
      } else {
        checkView.setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View v) {
      // Toggles from the check view's own state, then refreshes all rows so each image cell in the
      // group redraws.
      boolean selected = !v.isSelected();
      imageSelector.setSelectedItems(imageGroup.getImages(), selected);
      v.setSelected(selected);
      refreshChecks();
    }
  }
}
