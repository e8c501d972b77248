package subtitleevents;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * A subtitle download finished. {@link #getItem()} is the subtitle that was chosen and
 * {@link #getResult()} the path of the extracted file, or null when the download failed.
 */
public class SubtitleDownloadEvent {

    private final SubtitleInfo item;
    private final String result;

    /** The request the subtitle was searched for is taken but not kept; no handler reads it. */
    public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo item, String result) {
        this.item = item;
        this.result = result;
    }

    public SubtitleInfo getItem() {
        return item;
    }

    public String getResult() {
        return result;
    }
}
