/*
 * Transparent progress dialog for one subtitle request that receives SubtitleDownloadListener
 * results and reacts only to those for its own request. When a search finishes, it closes, reports
 * analytics, and either opens the subtitle list dialog or shows a toast. When a download finishes,
 * it registers the file with the media store, attaches it to the video entity, saves and
 * broadcasts the change, and shows a toast with the outcome.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.player.PlaybackController;
import app.resources.R;
import app.resources.ResourceIdsPrimary;
import app.subtitle.SubtitleDownloadListener;

import base.BaseDialog;

import util.ListUtil;
import util.NetworkUtil;
import util.StringUtil;
import util.ToastUtil;

import java.util.ArrayList;

import data.AlbumManager;

import event.DataChangeEvent;
import event.EventBus;

import analytics.AnalyticsTracker;

import subtitleevents.SubtitleDownloadEvent;

import privacy.PrivacyAlbumManager;

public class SubtitleSearchDialog extends BaseDialog implements SubtitleDownloadListener {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final boolean hasInfo;

    protected SubtitleSearchDialog(Context context, SubtitleRequest subtitleRequest, SubtitleInfo info) {
        super(context);
        this.request = subtitleRequest;
        this.info = info;
        this.hasInfo = info != null;
    }

    /**
     * Records the end of the search in analytics; called on each handled result.
     */
    public void releaseSearch() {
        AnalyticsTracker.trackSearchFinished();
    }

    @Override
    public void onSubtitleListLoaded(SubtitleRequest subtitleRequest, ArrayList arrayList) {
        // Only a dialog built without SubtitleInfo handles list results, and only for a request
        // that StringUtil.isEqual matches.
        if (this.info == null && StringUtil.isEqual(this.request, subtitleRequest)) {
            dismiss();
            releaseSearch();
            if (ListUtil.size(arrayList) > 0) {
                // A non-empty list opens the list dialog, with this instance passed as its
                // listener argument.
                GalleryDialogs.showSubtitleDialog(this.context, subtitleRequest, arrayList, this);
                return;
            }
            Context context = this.context;
            // An empty result shows the not-found toast when connected and the network-unavailable
            // toast otherwise.
            ToastUtil.show(context, NetworkUtil.isNetworkConnected(context) ? R.string.subtitle_not_found : R.string.network_unavailable);
            // Playback resumes only when the host is a VideoPlayActivity that reports
            // isInterrupted.
            if ((this.context instanceof VideoPlayActivity) && ((VideoPlayActivity) this.context).isInterrupted()) {
                PlaybackController.getInstance().playCurrent();
            }
        }
    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String str) {
        Context context;
        String string;
        if (StringUtil.isEqual(this.request, subtitleRequest)) {
            dismiss();
            releaseSearch();
            // A null path means the download failed, and only the failure toast is shown.
            if (str != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", subtitleInfo.getTitle());
                // Seconds since the epoch, so 1,700,000,000,000 ms is stored as 1,700,000,000.
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
                // 0 is the MediaStore media type for a file that is not an image, audio, video or
                // playlist.
                contentValues.put("media_type", 0);
                contentValues.put("_data", str);
                Uri uri = null;
                try {
                    // If the insert throws, uri stays null and the scan broadcast is still sent.
                    uri = this.context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                } catch (Exception unused) {
                }
                this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                ImageEntity imageEntity = subtitleRequest.getImageEntity();
                // The downloaded file becomes the video's subtitle.
                imageEntity.setSubtitle(str);
                // Private entities are saved through PrivacyAlbumManager and others through
                // AlbumManager; the playback controller then receives the updated entity.
                if (imageEntity.isPrivate()) {
                    PrivacyAlbumManager.getInstance().saveEntity(imageEntity);
                } else {
                    AlbumManager.getInstance().update(imageEntity);
                }
                PlaybackController.getInstance().updateEntity(imageEntity);
                EventBus.getInstance().post(new SubtitleDownloadEvent(subtitleRequest, subtitleInfo, str));
                // Posted after the entity is stored, along with the event that carries the
                // request, info and path.
                EventBus.getInstance().post(DataChangeEvent.of(0));
                context = this.context;
                string = context.getString(R.string.subtitle_download_success, subtitleInfo.getTitle());
            } else {
                context = this.context;
                string = context.getString(R.string.subtitle_download_failed, subtitleInfo.getTitle());
            }
            ToastUtil.showText(context, string);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Colour 0 is fully transparent ARGB, so only the inflated layout is visible.
        return new ColorDrawable(0);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this.context).inflate(ResourceIdsPrimary.layoutSubtitleSearch, null);
    }
}
