package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SetCoverActivity;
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
import app.gallery.actions.MediaActions;
import app.resources.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * Date-grouped grid for picking one picture: the picture pickers offered to other apps and the
 * album-cover chooser. Tapping a picture picks it: the cover chooser makes it the album's cover,
 * every other screen returns it to the app that asked for it. There is no selection mode.
 */
public class AlbumListAdapter extends SectionAdapter implements FastScrollSectionProvider, StickyHeaderCallback {

    private final BaseActivity activity;
    private final List<ImageGroupEntity> groups = new ArrayList<>();

    public AlbumListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows {@code items}: images, which are grouped by date here, or sections
     * ({@link ImageGroupEntity}) that were grouped already.
     */
    public void setData(List items) {
        groups.clear();
        if (items != null && !items.isEmpty()) {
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
        reset();
    }

    private void pick(ImageEntity image) {
        if (activity instanceof SetCoverActivity) {
            ((SetCoverActivity) activity).setCover(image);
        } else {
            MediaActions.returnImageResult(activity, image);
        }
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getSectionSize(int section) {
        return section >= 0 && section < groups.size() ? groups.get(section).getImages().size() : 0;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int index, List payloads) {
        ((ImageHolder) holder).bind(groups.get(section).getImages().get(index));
    }

    @Override
    public void bindGroupItem(RecyclerView.ViewHolder holder, int section, List payloads) {
        ((HeaderHolder) holder).titleView.setText(groups.get(section).getTitle());
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_group_item, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ImageHolder) {
            ImageLoader.clear(activity, ((ImageHolder) holder).thumbView);
        }
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int viewType) {
        if (isGroupType(viewType)) {
            return Math.round(activity.getResources().getDimension(R.dimen.sticky_header_height));
        }
        return recyclerView.getWidth() / Math.max(1, DefaultValues.viewSize);
    }

    @Override
    public int getSectionRowCount(int position) {
        if (position < 0 || position >= getItemCount()) {
            return -1;
        }
        int section = locate(position)[0];
        if (section < 0 || section >= groups.size()) {
            return -1;
        }
        int columns = Math.max(1, DefaultValues.viewSize);
        return (groups.get(section).getImages().size() + columns - 1) / columns;
    }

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
        return section < groups.size() ? groups.get(section).getTitle() : "";
    }

    @Override
    public void onSectionChanged(int position) {
        // Nothing to update when the fast scroller enters another section.
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.group_title);
            ColorImageView checkBox = itemView.findViewById(R.id.group_checkbox);
            checkBox.setVisibility(View.GONE);
            checkBox.setLinkedView(itemView.findViewById(R.id.group_select_layout));
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ClickAnimImageView thumbView;
        final LinearLayout videoLayer;
        final LinearLayout infoLayout;
        final ImageView infoIcon;
        final TextView durationView;
        ImageEntity image;

        ImageHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.photo_select_img);
            videoLayer = itemView.findViewById(R.id.photo_select_video);
            infoLayout = itemView.findViewById(R.id.photo_info_layout);
            infoIcon = itemView.findViewById(R.id.photo_video_click_image);
            durationView = itemView.findViewById(R.id.photo_select_time);
            itemView.findViewById(R.id.photo_select_img_check).setVisibility(View.GONE);
            ColorImageView checkBox = itemView.findViewById(R.id.photo_checkbox);
            checkBox.setLinkedView(itemView.findViewById(R.id.photo_select_img_check_layout));
            checkBox.setVisibility(View.GONE);
            itemView.findViewById(R.id.image_preview).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoader.loadImage(activity, image, thumbView);
            if (image.isImage()) {
                infoLayout.setVisibility(View.GONE);
            } else {
                durationView.setText(DateFormatter2.format(image.getDuration()));
                infoIcon.setVisibility(DefaultValues.viewSize < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            }
            videoLayer.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (image != null) {
                thumbView.playClickAnim();
                pick(image);
            }
        }
    }
}
