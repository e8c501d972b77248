package adapter;

import android.view.View;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Pages of the viewer for a picture sent by another app. The pages work like the in-app preview
 * ({@link PreviewPagerAdapter}); entries that could not be resolved to a file carry the sending
 * app's content URI as their path and are loaded from it. A tap shows or hides the viewer's bars.
 */
public class ImagePagerAdapter extends PreviewPagerAdapter {

    public ImagePagerAdapter(PhotoPreviewIntentActivity activity, List<ImageEntity> items) {
        super(activity, items);
    }

    /**
     * The cast holds because the constructor only accepts a PhotoPreviewIntentActivity.
     */
    @Override
    protected void onPageTap(View page) {
        ((PhotoPreviewIntentActivity) activity).toggleControls();
    }
}
