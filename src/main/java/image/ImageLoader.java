package image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.glide.config.GlideConfigModule;
import app.resources.R;

/**
 * Glide helpers for the gallery's images: thumbnails of items (with the user's rotation on top of
 * the file's own EXIF rotation), album covers, round-cornered remote images and bitmaps for
 * shortcuts. Loads for an activity that is already destroyed are skipped.
 */
public final class ImageLoader {
    private static final String TAG = "ImageLoader";
    /** Edge in pixels of the bitmap made for a home-screen shortcut. */
    private static final int SHORTCUT_ICON_SIZE = 192;

    private ImageLoader() {
    }

    /** Sets Glide up once, at application start, through the app's Glide options. */
    public static void init(Context context) {
        // The application context keeps Glide from holding on to an activity.
        Context app = context.getApplicationContext();
        GlideConfigModule module = new GalleryGlideConfig();
        GlideBuilder builder = new GlideBuilder();
        // Options must be on the builder before Glide.init builds the instance. Components go into
        // the registry of the built instance, so this order is required.
        module.applyOptions(app, builder);
        Glide.init(app, builder);
        Glide glide = Glide.get(app);
        module.registerComponents(app, glide, glide.getRegistry());
    }

    /** Shows an item's thumbnail: the file (or a video frame), turned by the user's rotation. */
    public static void loadImage(Context context, ImageEntity entity, ImageView view) {
        if (!canLoad(context) || view == null) {
            return;
        }
        // A missing path empties the view, so a reused cell does not keep its old picture.
        if (entity == null || TextUtils.isEmpty(entity.getPath())) {
            Glide.with(context).clear(view);
            view.setImageDrawable(null);
            return;
        }
        // Stored items load as files. Others pass their path string to Glide as given.
        Object model = entity.isStored() ? new File(entity.getPath()) : entity.getPath();
        RequestBuilder<?> request = Glide.with(context).load(model)
                .signature(new ObjectKey(entity.getPath() + ':' + entity.getDateModified() + ':' + entity.getOrientation()));
        // Only stored images get the user rotation. Videos and other items keep Glide's default
        // handling.
        if (entity.isImage() && entity.isStored()) {
            // An explicit transform replaces Glide's scale-type transformation, so the fit one is
            // added back first.
            request = request.transform(fitTransformation(view), new UserRotation(entity.getPath(), entity.getOrientation()));
        }
        request.into(view);
    }

    /** Shows the image file at {@code path} (for example a draft's thumbnail). */
    public static void loadImage(Context context, String path, ImageView view) {
        if (!canLoad(context) || view == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            Glide.with(context).clear(view);
            view.setImageDrawable(null);
            return;
        }
        File file = new File(path);
        // lastModified is in the key so a rewritten file reloads. A missing file gives 0.
        Glide.with(context).load(file).signature(new ObjectKey(path + ':' + file.lastModified())).into(view);
    }

    /** Shows an album's or group's cover, or the default cover when it has none. */
    public static void loadGroupCover(Context context, GroupEntity group, ImageView view) {
        if (!canLoad(context) || view == null) {
            return;
        }
        String path = group == null ? null : group.getPath();
        // A missing file shows the default cover without starting a request.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Glide.with(context).clear(view);
            view.setImageResource(R.drawable.default_cover);
            return;
        }
        Glide.with(context).load(new File(path))
                .signature(new ObjectKey(path + ':' + new File(path).lastModified() + ':' + group.getOrientation()))
                .transform(fitTransformation(view), new UserRotation(path, group.getOrientation()))
                .error(R.drawable.default_cover)
                .into(view);
    }

    /** Shows a remote or local image cropped to the view with corners rounded by {@code radiusDp}. */
    public static void loadRoundImage(Context context, String url, ImageView view, int radiusDp) {
        if (!canLoad(context) || view == null) {
            return;
        }
        // dp become pixels, at least 1, since RoundedCorners needs a positive radius. Example: 8
        // dp at density 2.75 gives 22 px.
        int radius = Math.max(1, Math.round(radiusDp * context.getResources().getDisplayMetrics().density));
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(view);
    }

    /** Stops any load into the view and empties it, for a recycled list cell. */
    public static void clear(Context context, ImageView view) {
        if (view == null) {
            return;
        }
        // Even when loads are no longer allowed, the view is still emptied.
        if (canLoad(context)) {
            Glide.with(context).clear(view);
        }
        view.setImageDrawable(null);
    }

    /**
     * Decodes a square, centre-cropped bitmap of an item for a shortcut icon. Blocks, so it must run
     * off the UI thread; returns null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getPath())) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(new File(entity.getPath()))
                    .transform(new CenterCrop(), new UserRotation(entity.getPath(), entity.isImage() ? entity.getOrientation() : 0))
                    .submit(SHORTCUT_ICON_SIZE, SHORTCUT_ICON_SIZE).get();
        } catch (Exception e) {
            Log.w(TAG, "cannot decode " + entity.getPath(), e);
            return null;
        }
    }

    private static Transformation<Bitmap> fitTransformation(ImageView view) {
        // Any scale type other than CENTER_CROP gets FitCenter.
        return view.getScaleType() == ImageView.ScaleType.CENTER_CROP ? new CenterCrop() : new FitCenter();
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        // Glide refuses loads for a destroyed activity. Non-activity contexts always load.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    /**
     * Turns a decoded image by what the user added to its rotation. Glide already applies the
     * file's EXIF rotation, so only the difference between the wanted rotation and the EXIF one
     * is applied here.
     */
    static final class UserRotation extends BitmapTransformation {
        private final String path;
        private final int orientation;

        UserRotation(String path, int orientation) {
            this.path = path;
            // Brought into 0..359: -90 becomes 270 and 450 becomes 90.
            this.orientation = ((orientation % 360) + 360) % 360;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Only the part beyond EXIF is applied. Example: wanted 90 with EXIF 270 gives (90 -
            // 270) = -180, which becomes 180.
            int degrees = ((orientation - exifDegrees(path)) % 360 + 360) % 360;
            // With no difference the bitmap is returned unchanged.
            return degrees == 0 ? toTransform : TransformationUtils.rotateImage(toTransform, degrees);
        }

        private static int exifDegrees(String path) {
            try {
                return TransformationUtils.getExifOrientationDegrees(new ExifInterface(path)
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (Exception e) {
                // An unreadable EXIF counts as no rotation.
                return 0;
            }
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Path and rotation are in the key, so differently rotated versions of one file never
            // share a cached result.
            messageDigest.update(("user-rotation:" + path + ':' + orientation).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            // Glide compares transformations when it reuses cached results. equals and hashCode
            // cover the same fields as the disk cache key.
            return o instanceof UserRotation && ((UserRotation) o).orientation == orientation
                    && ((UserRotation) o).path.equals(path);
        }

        @Override
        public int hashCode() {
            return path.hashCode() * 31 + orientation;
        }
    }

    /**
     * The gallery's Glide options: thumbnails decoded as RGB_565 (half the memory of ARGB_8888) and
     * only errors logged. The default components already read files, content uris and video
     * frames, so nothing is added to the registry.
     */
    static final class GalleryGlideConfig implements GlideConfigModule {
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
            builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
            builder.setLogLevel(Log.ERROR);
        }

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
            // the default registry covers local images, content uris and video frames
        }
    }
}
