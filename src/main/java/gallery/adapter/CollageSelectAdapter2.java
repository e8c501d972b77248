/*
 * RecyclerView adapter that shows the images of an ImageOrderList as removable collage cells. It
 * reads the list returned by provider.getItems() directly, without copying it. bindItem starts an
 * ImageLoader load into each cell and recycleHolder clears it when RecyclerView reuses the holder.
 * A tap on a cell's button passes the position back to the provider for removal. During a drag the
 * holder lifts the cell with a scale-and-fade animation and drops it again when the drag ends.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.ImageOrderList;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DragStateListener;

import java.util.List;

import image.ImageLoader;

public class CollageSelectAdapter2 extends RecyclerView.Adapter {
    /**
     * The list reference is taken once, in the constructor; a null list yields a count of zero
     * rather than an exception in getItemCount.
     */
    private final List items;
    private final CollageSelectActivity activity;
    private final ImageOrderList provider;

    public CollageSelectAdapter2(CollageSelectActivity collageSelectActivity,ImageOrderList provider) {
        this.activity = collageSelectActivity;
        this.provider = provider;
        this.items=provider.getItems();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    public void bindItem(CollageViewHolder holder, int i) {
        // Entries are cast to ImageEntity, so the provider's list must hold only that type.
        ImageLoader.loadImage(this.activity, (ImageEntity) this.items.get(i), holder.imageView);
    }
    @Override
    public CollageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CollageViewHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsPrimary.collageSelectItem, viewGroup, false));
    }
    public void recycleHolder(CollageViewHolder holder) {
        // Paired with bindItem: the ImageView is cleared through ImageLoader when the holder is
        // recycled.
        ImageLoader.clear(this.activity, holder.imageView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((CollageViewHolder) holder,i);
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((CollageViewHolder) holder);
    }
    class CollageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragStateListener {
        private final ImageView imageView;
        public CollageViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(ResourceIds2.collageImage);
            view.findViewById(ResourceIds2.collageItemButton).setOnClickListener(this);
        }
        @Override
        public void onItemSelected() {
            AnimationSet animationSet = new AnimationSet(true);
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the cell grows by 10% around its own
            // centre (0.5, 0.5) instead of its top-left corner.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            // fillAfter keeps the enlarged, faded look after the 200 ms run until onItemClear
            // calls clearAnimation.
            animationSet.setFillAfter(true);
            this.itemView.startAnimation(animationSet);
        }
        @Override
        public void onItemClear() {
            this.itemView.clearAnimation();
        }
        @Override
        public void onClick(View view) {
            // This can be -1 (NO_POSITION) if the holder is tapped during a layout change; such a
            // tap removes nothing.
            int adapterPosition = getAdapterPosition();
            // Removal is handed to the provider; this adapter sends no notify call of its own
            // here.
            if (adapterPosition != RecyclerView.NO_POSITION) provider.removeAt(adapterPosition);
        }
    }
}
