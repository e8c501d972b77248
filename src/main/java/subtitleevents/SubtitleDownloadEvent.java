package subtitleevents;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * A subtitle download finished. {@link #getItem()} is the subtitle that was chosen and
 * {@link #getResult()} the path of the extracted file, or null when the download failed.
 */
public class SubtitleDownloadEvent {

    /** The request the subtitle was searched for. */
    public final SubtitleRequest request;
    private final SubtitleInfo item;
    private final String result;

    public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo item, String result) {
        this.request = request;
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
