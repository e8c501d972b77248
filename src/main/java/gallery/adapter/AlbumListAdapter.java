package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.actions.MediaActions;
import app.resources.R;

import java.util.List;

/**
 * Date-grouped grid for picking one picture: the picture pickers offered to other apps and the
 * album-cover chooser. Tapping a picture picks it: the cover chooser makes it the album's cover,
 * every other screen returns it to the app that asked for it. There is no selection mode.
 */
public class AlbumListAdapter extends DateGridAdapter {

    public AlbumListAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Shows {@code items}: images, which are grouped by date here, or sections
     * ({@link com.prisario.gallery.entity.ImageGroupEntity}) that were grouped already.
     */
    public void setData(List items) {
        setGroups(items);
        // reset runs after setGroups so it works from the new sections.
        reset();
    }

    private void pick(ImageEntity image) {
        // The cover chooser is told apart by its activity class alone.
        if (activity instanceof SetCoverActivity) {
            ((SetCoverActivity) activity).setCover(image);
        } else {
            MediaActions.returnImageResult(activity, image);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int index, List payloads) {
        ((ImageHolder) holder).bind(groups.get(section).getImages().get(index));
    }

    @Override
    public void bindGroupItem(RecyclerView.ViewHolder holder, int section, List payloads) {
        ((SectionHolder) holder).titleView.setText(groups.get(section).getTitle());
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        SectionHolder holder = new SectionHolder(activity.getLayoutInflater().inflate(R.layout.activity_image_group_item, parent, false));
        // The header check box is hidden because this grid has no selection mode.
        holder.checkBox.setVisibility(View.GONE);
        return holder;
    }

    private class ImageHolder extends CellHolder implements View.OnClickListener {

        ImageHolder(View itemView) {
            super(itemView);
            // Check icon, check box and preview button stay hidden, so a tap on the cell is the
            // only action.
            itemView.findViewById(R.id.photo_select_img_check).setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            itemView.findViewById(R.id.image_preview).setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // image stays null until the first bind, so a tap before that does nothing.
            if (image != null) {
                thumbView.playClickAnim();
                pick(image);
            }
        }
    }
}
