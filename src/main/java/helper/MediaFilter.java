package helper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/** Checks on lists of media items. */
public final class MediaFilter {
    private MediaFilter() {
    }

    /** True when at least one item of the list is a video. */
    public static boolean containsVideo(List<ImageEntity> items) {
        // A null list counts as holding no video.
        if (items == null) {
            return false;
        }
        for (ImageEntity item : items) {
            // Null entries are skipped. The scan stops at the first video.
            if (item != null && item.isVideo()) {
                return true;
            }
        }
        return false;
    }
}
