/*
 * Shows one album's images as a grid for picking collage pieces. Each cell shows a thumbnail, a
 * video badge and a count of how many entries in the shared ImageOrderList have the same path.
 * setImages replaces the list and redraws every row. refreshChecks sends a "check" payload, so
 * bound cells only recount instead of reloading their thumbnails. Clicks go back to the activity:
 * the preview button opens a preview at the cell's position, and any other click toggles that
 * image.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.album.ImageOrderList;
import app.gallery.actions.FileUtils;
import app.resources.R;

import java.util.List;

import image.ImageLoader;

public class CollageImageAdapter extends RecyclerView.Adapter {

    private final ImageOrderList selector;
    private final CollageSelectActivity activity;
    private List images;

    public CollageImageAdapter(CollageSelectActivity activity, ImageOrderList selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public int getItemCount() {
        // Until setImages is called the list is null, and the grid shows zero rows instead of
        // failing.
        return images == null ? 0 : images.size();
    }

    public void refreshChecks() {
        // The "check" payload reaches bindImageWithPayloads, which only recounts the badge and
        // leaves the thumbnail load alone.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((CollageImageViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        CollageImageViewHolder vh = (CollageImageViewHolder) holder;
        releaseImage(vh);
    }

    public void bindImage(CollageImageViewHolder holder, int position) {
        holder.bindImage((ImageEntity) images.get(position));
    }

    /**
     * An empty payload list goes to the superclass three-argument bind, which falls through to the
     * two-argument onBindViewHolder and so to a full bindImage. Any payload only refreshes the
     * count.
     */
    public void bindImageWithPayloads(CollageImageViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateCount();
        }
    }

    @Override
    public CollageImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollageImageViewHolder(LayoutInflater.from(activity).inflate(R.layout.activity_collage_photo_select_item, parent, false));
    }

    /**
     * Called from onViewRecycled, so the thumbnail view is handed to ImageLoader.clear before the
     * holder is bound to another image.
     */
    public void releaseImage(CollageImageViewHolder viewHolder) {
        ImageLoader.clear(activity, viewHolder.thumbView);
    }

    public void setImages(List images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindImageWithPayloads((CollageImageViewHolder) holder, position, payloads);
    }

    class CollageImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView thumbView;
        private final LinearLayout checkContainer;
        private final TextView countView;
        private final ImageView videoIcon;
        private ImageEntity image;

        public CollageImageViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.photo_select_img);
            checkContainer = (LinearLayout) view.findViewById(R.id.img_check_num_layout);
            countView = (TextView) view.findViewById(R.id.photo_check_num);
            videoIcon = (ImageView) view.findViewById(R.id.photo_select_video);
            view.findViewById(R.id.photo_select_view_image).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        public void bindImage(ImageEntity image) {
            this.image = image;
            ImageLoader.loadImage(activity, image, thumbView);
            videoIcon.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
            updateCount();
        }

        /**
         * Compares paths rather than entity identity, so every selected entry with this path
         * counts. For example, an image added twice to the selection shows 2.
         */
        public int countSameImages() {
            int count = 0;
            for (ImageEntity item : (List<ImageEntity>) selector.getItems()) {
                if (item.getPath().equals(image.getPath())) {
                    count++;
                }
            }
            return count;
        }

        public void updateCount() {
            int count = countSameImages();
            countView.setText(String.valueOf(count));
            // The badge container is hidden at a count of 0 and shown for 1 or more.
            checkContainer.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.photo_select_view_image) {
                // Passes the whole image list together with this cell's current adapter position,
                // so the preview can start on this image.
                activity.showPreview(images, getAdapterPosition());
            } else {
                activity.toggleImage((ImageEntity) images.get(getAdapterPosition()));
            }
        }
    }
}
