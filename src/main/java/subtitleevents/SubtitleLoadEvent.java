package subtitleevents;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Loading the subtitle of a video finished. {@link #getSubtitle()} is the subtitle file that was
 * loaded for {@link #getEntity()}, or null when the video has none.
 */
public class SubtitleLoadEvent {

    private final ImageEntity entity;
    private final File subtitle;

    public SubtitleLoadEvent(ImageEntity entity, File subtitle) {
        this.entity = entity;
        this.subtitle = subtitle;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public File getSubtitle() {
        return subtitle;
    }
}
