package imaging;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import util.DensityUtil;

/**
 * Image loading of the photo editor's shop: drawables of the app and images of the resource
 * server, through Glide. Server images are cached on disk, so a list shows again without the
 * network. Requests for a screen that is already gone are dropped.
 */
public final class ImageLoader {

    /**
     * Only a holder of static load calls; never instantiated.
     */
    private ImageLoader() {
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        // App drawables skip remote(), so the disk cache strategy set there does not apply to
        // them.
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        remote(context, url).into(imageView);
    }

    /** Center-cropped, with corners rounded by radiusDp. */
    public static void loadUrlWithRadius(Context context, String url, ImageView imageView, int radiusDp) {
        if (isGone(context)) {
            return;
        }
        remote(context, url)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radiusDp))))
                .into(imageView);
    }

    /** A template thumbnail, fitted whole into the view. */
    public static void loadTemplateThumb(Context context, String url, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        remote(context, url).fitCenter().into(imageView);
    }

    /**
     * An image drawn over another (a template's shape), fitted whole into the view; placeholderRes
     * is shown until it arrives (0 for none).
     */
    public static void loadOverlay(Context context, String url, int placeholderRes, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        RequestBuilder<Drawable> request = remote(context, url).fitCenter();
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        request.into(imageView);
    }

    private static RequestBuilder<Drawable> remote(Context context, String url) {
        // DATA caches the downloaded bytes, not the transformed result, so one URL loaded rounded
        // and fitted shares one disk entry.
        return Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    /**
     * Glide refuses to start a load for a destroyed activity; any other context counts as gone
     * only when null.
     */
    private static boolean isGone(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }
}
