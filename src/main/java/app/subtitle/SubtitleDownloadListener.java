/*
 * Callback for subtitle lookups: one method receives the list found for a request, and the other
 * reports a finished download with its extract path.
 */
package app.subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

public interface SubtitleDownloadListener {

  void onSubtitleListLoaded(SubtitleRequest request, ArrayList list);

  void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String extractPath);
}
