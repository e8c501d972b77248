/*
 * Groups photos that look alike. Photos are first bucketed by pixel size, taken from the entity or
 * else from the file header, so only photos of the same size are ever compared. Within a bucket,
 * each photo's 16 x 16 RGB thumbnail is compared with the first thumbnail of each cluster so far;
 * the photo joins the first one it matches or starts a new cluster. Progress counts each entity as
 * it is settled, and the found count grows as clusters reach two or more photos. A stopped scan
 * returns the groups collected so far.
 */
package scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The similar-photo scan. Photos of the same pixel size are compared by a 16 x 16 colour
 * thumbnail; those whose thumbnails differ by at most {@link #MAX_MEAN_DIFFERENCE} per channel on
 * average form a group with the first photo they match. Only groups of two or more are kept.
 */
public class ImageScanner extends MediaScanner {
    private static final int THUMB_SIDE = 16;
    private static final int MAX_MEAN_DIFFERENCE = 12;

    @Override
    protected List findGroups(Context context, List entities, ScanListener listener) {
        int total = entities.size();
        int done = 0;
        Map<String, List<ImageEntity>> bySize = new LinkedHashMap<>();
        for (Object object : entities) {
            ImageEntity entity = (ImageEntity) object;
            int[] size = getPixelSize(entity);
            // Non-photos and photos whose size cannot be read are skipped without adding to done,
            // which is why the scan ends with a catch-up report.
            if (!entity.isImage() || size == null) {
                continue;
            }
            // A key such as "4000x3000" also becomes the key of every group built from this
            // bucket.
            String key = size[0] + "x" + size[1];
            List<ImageEntity> same = bySize.get(key);
            if (same == null) {
                same = new ArrayList<>();
                bySize.put(key, same);
            }
            same.add(entity);
        }
        // Photos with no partner of the same size need no thumbnail.
        for (List<ImageEntity> same : bySize.values()) {
            // A lone photo of its size is settled without decoding, so it counts as done at once.
            if (same.size() < 2) {
                done++;
            }
        }
        reportProgress(listener, done, total);

        List groups = new ArrayList();
        int found = 0;
        for (Map.Entry<String, List<ImageEntity>> entry : bySize.entrySet()) {
            List<ImageEntity> same = entry.getValue();
            if (same.size() < 2) {
                continue;
            }
            List<ImageGroupEntity> clusters = new ArrayList<>();
            List<int[]> clusterPrints = new ArrayList<>();
            for (ImageEntity entity : same) {
                // The partial groups returned here are not reported, because the base scan sees
                // stopped and skips onScanFinished.
                if (isStopped()) {
                    return groups;
                }
                int[] print = getFingerprint(entity.getPath());
                // A photo counts as done even when it cannot be decoded and is then skipped.
                reportProgress(listener, ++done, total);
                if (print == null) {
                    continue;
                }
                ImageGroupEntity match = null;
                // Only each cluster's first print is compared, so which cluster a photo joins
                // depends on the order of the bucket.
                for (int c = 0; c < clusters.size(); c++) {
                    if (isNearEqual(print, clusterPrints.get(c))) {
                        match = clusters.get(c);
                        break;
                    }
                }
                if (match == null) {
                    match = new ImageGroupEntity();
                    match.setKey(entry.getKey());
                    clusters.add(match);
                    clusterPrints.add(print);
                }
                match.getImages().add(entity);
                int size = match.getImages().size();
                if (size >= 2) {
                    // When a cluster reaches two photos, both are counted; each further photo adds
                    // one, so a cluster of three reports 2 and then 3.
                    found += size == 2 ? 2 : 1;
                    listener.onCountChanged(found);
                }
            }
            for (ImageGroupEntity cluster : clusters) {
                if (cluster.getImages().size() > 1) {
                    groups.add(cluster);
                }
            }
        }
        // Entities that are not photos were never counted; the scan ends at total.
        if (done < total) {
            reportProgress(listener, total, total);
        }
        return groups;
    }

    /** Width and height from the entity, or from the file header when the entity has none. */
    private static int[] getPixelSize(ImageEntity entity) {
        if (entity.getWidth() > 0 && entity.getHeight() > 0) {
            return new int[]{entity.getWidth(), entity.getHeight()};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(entity.getPath(), options);
        // Returns null when the header gives no usable size.
        return options.outWidth > 0 && options.outHeight > 0 ? new int[]{options.outWidth, options.outHeight} : null;
    }

    /** The RGB values of a 16 x 16 thumbnail of the photo, or null when it cannot be decoded. */
    private static int[] getFingerprint(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the smaller side, after the next halving, stays at least 32
        // pixels; for a 3000-pixel side it stops at 64, which decodes about 46 pixels.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIDE * 2) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // If the bitmap is already 16 x 16, the same object may come back, hence the identity
        // check before recycling.
        Bitmap thumb = Bitmap.createScaledBitmap(decoded, THUMB_SIDE, THUMB_SIDE, true);
        int[] pixels = new int[THUMB_SIDE * THUMB_SIDE];
        thumb.getPixels(pixels, 0, THUMB_SIDE, 0, 0, THUMB_SIDE, THUMB_SIDE);
        if (thumb != decoded) {
            thumb.recycle();
        }
        decoded.recycle();
        return pixels;
    }

    private static boolean isNearEqual(int[] first, int[] second) {
        long sum = 0;
        for (int i = 0; i < first.length; i++) {
            int a = first[i];
            int b = second[i];
            // Alpha is ignored; the red, green and blue bytes are compared separately.
            sum += Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF))
                    + Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF))
                    + Math.abs((a & 0xFF) - (b & 0xFF));
        }
        // The limit is 12 x 256 pixels x 3 channels, a total difference of 9216.
        return sum <= (long) MAX_MEAN_DIFFERENCE * first.length * 3;
    }
}
