package gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.FastScrollSectionProvider;
import com.prisario.gallery.view.recyclerview.StickyHeaderCallback;

import app.album.GroupManager;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.resources.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * Base of the date-grouped image grids ({@link GalleryAdapter}, {@link AlbumListAdapter}): the
 * sections of images, each a header row (activity_image_group_item) and square cells
 * (activity_image_item) of one grid column, with the heights and titles the fast scroller and
 * the sticky header read.
 */
abstract class DateGridAdapter extends SectionAdapter implements FastScrollSectionProvider, StickyHeaderCallback {

    protected final BaseActivity activity;
    protected final List<ImageGroupEntity> groups = new ArrayList<>();

    DateGridAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes {@code items} as the sections: images, which are grouped by date here, or sections
     * ({@link ImageGroupEntity}) that were grouped already.
     */
    protected void setGroups(List items) {
        groups.clear();
        // A null or empty list leaves no sections.
        if (items != null && !items.isEmpty()) {
            // Only the first item decides the kind. The list must be all sections or all images,
            // since one of the other kind fails the cast.
            if (items.get(0) instanceof ImageGroupEntity) {
                for (Object item : items) {
                    groups.add((ImageGroupEntity) item);
                }
            } else {
                // groupImagesByDate sorts the list it gets, so it works on a copy.
                for (Object section : GroupManager.groupImagesByDate(new ArrayList<>(items))) {
                    groups.add((ImageGroupEntity) section);
                }
            }
        }
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getSectionSize(int section) {
        // A section outside the list counts as empty instead of throwing.
        return section >= 0 && section < groups.size() ? groups.get(section).getImages().size() : 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only image cells load pictures. Clearing them stops a late load from landing in a reused
        // cell.
        if (holder instanceof CellHolder) {
            ImageLoader.clear(activity, ((CellHolder) holder).thumbView);
        }
    }

    // ---- heights for the fast scroller and the sticky header ---------------------------------

    @Override
    public int getItemHeight(RecyclerView recyclerView, int viewType) {
        if (isGroupType(viewType)) {
            // The header height is a dimension in pixels, rounded to whole pixels.
            return Math.round(activity.getResources().getDimension(R.dimen.sticky_header_height));
        }
        // Image cells are square: one column of the grid.
        return recyclerView.getWidth() / Math.max(1, DefaultValues.viewSize);
    }

    @Override
    public int getSectionRowCount(int position) {
        if (position < 0 || position >= getItemCount()) {
            // Positions outside the adapter give -1.
            return -1;
        }
        // The first entry of locate is taken as the section index.
        int section = locate(position)[0];
        if (section < 0 || section >= groups.size()) {
            return -1;
        }
        int columns = Math.max(1, DefaultValues.viewSize);
        // Rows round up: 10 images in 4 columns take 3 rows.
        return (groups.get(section).getImages().size() + columns - 1) / columns;
    }

    // ---- FastScrollSectionProvider ----------------------------------------------------------

    @Override
    public boolean isHeader(int position) {
        return position >= 0 && position < getItemCount() && isGroupItem(position);
    }

    @Override
    public String getSectionTitle(int position) {
        if (position < 0 || position >= getItemCount()) {
            return "";
        }
        int section = locate(position)[0];
        // A section beyond the list has an empty title.
        return section < groups.size() ? groups.get(section).getTitle() : "";
    }

    @Override
    public void onSectionChanged(int position) {
        // The grid needs no extra work when the fast scroller crosses into another section.
    }

    // ---- holders ----------------------------------------------------------------------------

    /** A section's header row: its title and the check box of the whole section. */
    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ColorImageView checkBox;

        SectionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.group_title);
            checkBox = itemView.findViewById(R.id.group_checkbox);
            checkBox.setLinkedView(itemView.findViewById(R.id.group_select_layout));
        }
    }

    /** An image cell: the thumbnail, and for a video its mark and duration. */
    class CellHolder extends RecyclerView.ViewHolder {
        final ClickAnimImageView thumbView;
        final LinearLayout videoLayer;
        final LinearLayout infoLayout;
        final ImageView infoIcon;
        final TextView durationView;
        final ColorImageView checkBox;
        /**
         * Null until the first bind.
         */
        ImageEntity image;

        CellHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.photo_select_img);
            videoLayer = itemView.findViewById(R.id.photo_select_video);
            infoLayout = itemView.findViewById(R.id.photo_info_layout);
            infoIcon = itemView.findViewById(R.id.photo_video_click_image);
            durationView = itemView.findViewById(R.id.photo_select_time);
            checkBox = itemView.findViewById(R.id.photo_checkbox);
            checkBox.setLinkedView(itemView.findViewById(R.id.photo_select_img_check_layout));
        }

        void bind(ImageEntity image) {
            this.image = image;
            // The thumbnail load starts before the overlays are set, for images and videos alike.
            ImageLoader.loadImage(activity, image, thumbView);
            if (image.isImage()) {
                infoLayout.setVisibility(View.GONE);
            } else {
                durationView.setText(DateFormatter2.format(image.getDuration()));
                // At five or more columns the icon is dropped and only the duration shows.
                infoIcon.setVisibility(DefaultValues.viewSize < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            }
            // The video layer depends only on isVideo, separately from the info layout above.
            videoLayer.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
        }
    }
}
