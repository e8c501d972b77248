package scanner;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The duplicate-video scan: videos with the same file size and the same duration (to the second)
 * form a group; only groups of two or more are kept.
 */
public class VideoScanner extends MediaScanner {

    @Override
    protected List findGroups(Context context, List entities, ScanListener listener) {
        Map<String, List<ImageEntity>> byKey = new LinkedHashMap<>();
        int total = entities.size();
        int found = 0;
        // A stop ends this loop early, but the groups are still built. scan() then drops them.
        for (int i = 0; i < total && !isStopped(); i++) {
            ImageEntity entity = (ImageEntity) entities.get(i);
            // Every entity that is not an image is treated as a video.
            if (!entity.isImage()) {
                long size = entity.getSize() > 0 ? entity.getSize() : new File(entity.getPath()).length();
                // Videos whose size is zero, or whose file is missing (length 0), are left out.
                if (size > 0) {
                    // Bytes and whole seconds. For 5242880 bytes and 61500 ms the key is
                    // "5242880_61", which is also the group's key.
                    String key = size + "_" + entity.getDuration() / 1000;
                    List<ImageEntity> same = byKey.get(key);
                    if (same == null) {
                        same = new ArrayList<>();
                        byKey.put(key, same);
                    }
                    same.add(entity);
                    // The first copy of a pair counts once the second one turns up.
                    if (same.size() == 2) {
                        found += 2;
                        listener.onCountChanged(found);
                    } else if (same.size() > 2) {
                        listener.onCountChanged(++found);
                    }
                }
            }
            reportProgress(listener, i + 1, total);
        }
        List groups = new ArrayList();
        for (Map.Entry<String, List<ImageEntity>> entry : byKey.entrySet()) {
            if (entry.getValue().size() > 1) {
                ImageGroupEntity group = new ImageGroupEntity();
                group.setKey(entry.getKey());
                group.getImages().addAll(entry.getValue());
                groups.add(group);
            }
        }
        return groups;
    }
}
