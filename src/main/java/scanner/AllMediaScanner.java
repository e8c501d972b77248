package scanner;

import android.content.Context;
import android.text.format.Formatter;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "big files" scan over all photos and videos: files of 10 MB and more, grouped by size
 * (1 GB and more, 100 MB to 1 GB, 10 MB to 100 MB), biggest group first and biggest file first.
 */
public class AllMediaScanner extends MediaScanner {
    /**
     * Lower bounds in bytes, largest first: 1 GB, 100 MB, 10 MB. A file goes into the first bucket
     * whose bound it reaches, so 150 MB fails 1 GB and lands in the 100 MB bucket. Files under 10
     * MB are in no bucket.
     */
    private static final long[] LOWER_BOUNDS = {1024L * 1024 * 1024, 100L * 1024 * 1024, 10L * 1024 * 1024};

    @Override
    protected List findGroups(Context context, List entities, ScanListener listener) {
        List<List<ImageEntity>> buckets = new ArrayList<>();
        for (int i = 0; i < LOWER_BOUNDS.length; i++) {
            buckets.add(new ArrayList<>());
        }
        int total = entities.size();
        int found = 0;
        for (int i = 0; i < total && !isStopped(); i++) {
            ImageEntity entity = (ImageEntity) entities.get(i);
            long size = getSize(entity);
            for (int b = 0; b < LOWER_BOUNDS.length; b++) {
                if (size >= LOWER_BOUNDS[b]) {
                    buckets.get(b).add(entity);
                    listener.onCountChanged(++found);
                    // Stops at the first bucket that fits, so each file is grouped and counted
                    // once.
                    break;
                }
            }
            reportProgress(listener, i + 1, total);
        }
        List groups = new ArrayList();
        for (int b = 0; b < LOWER_BOUNDS.length; b++) {
            List<ImageEntity> bucket = buckets.get(b);
            if (bucket.isEmpty()) {
                continue;
            }
            // Sorts by size, largest first. It goes through getSize, so entities without a stored
            // size sort by file length.
            Collections.sort(bucket, (first, second) -> Long.compare(getSize(second), getSize(first)));
            ImageGroupEntity group = new ImageGroupEntity();
            // The key is the bucket's bound as a short size text, such as "100 MB".
            group.setKey(Formatter.formatShortFileSize(context, LOWER_BOUNDS[b]));
            group.getImages().addAll(bucket);
            groups.add(group);
        }
        return groups;
    }

    /** The size in the entity, or the file's length when the entity has none. */
    private static long getSize(ImageEntity entity) {
        long size = entity.getSize();
        return size > 0 ? size : new File(entity.getPath()).length();
    }
}
