package app.dialog;

import android.content.Context;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.subtitle.SubtitleHelper;

/**
 * The progress view shown while the subtitle server works on a request. Without a chosen
 * subtitle it stands for the search: it is the search's listener, opens the result list and later
 * handles the download of the chosen result. With a chosen subtitle it only stands for that
 * download and closes when the download ends; the search's dialog does the rest.
 */
public class ConfirmSubtitleDialog extends SubtitleSearchDialog {

    private final SubtitleRequest request;
    private final SubtitleInfo info;

    public ConfirmSubtitleDialog(Context context, SubtitleRequest request, SubtitleInfo info) {
        super(context, request, info);
        this.request = request;
        this.info = info;
        // Only a dialog for a chosen subtitle watches a download. The search's dialog gets its
        // callbacks as the search's listener.
        if (info != null) {
            SubtitleHelper.watchDownload(request, this);
        }
    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String path) {
        if (info == null) {
            super.onSubtitleDownloaded(subtitleRequest, subtitleInfo, path);
        } else if (subtitleRequest == request) {
            dismiss();
        }
    }
}
