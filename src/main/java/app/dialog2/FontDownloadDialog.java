/*
 * Shows a font's preview and its download progress while DownloadManager reports on the download.
 * newInstance stores the font as a parcelable argument, and onCreateView reads it back and
 * registers the dialog as a listener. onDestroyView unregisters the listener and cancels any
 * pending auto-dismiss. Each callback is ignored unless its path equals the font's download path.
 * Success shows a message and closes the dialog four seconds later, failure closes it at once, and
 * the close button closes it at any time.
 */
package app.dialog2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.ResourceIdsPrimary;
import resourceids.StringIds;
import app.resources.ViewIds;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;

import image.ImageLoader;

import util.DensityUtil;
import util.DrawableFactory;
import util.StringUtil;

import download.DownloadListener;
import download.DownloadManager;

import ads.NativeAdsListener;

import config.Paths;

public class FontDownloadDialog extends BaseDialogFragment<BaseActivity> implements View.OnClickListener, DownloadListener {
    private ProgressBar progressBar;
    private FontEntity font;
    private TextView titleText;

    /**
     * Stores the font under KEY_FONT so that onCreateView can read it back, and the arguments
     * survive fragment recreation.
     */
    public static FontDownloadDialog newInstance(FontEntity font) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FONT", font);
        FontDownloadDialog dialog = new FontDownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void configureWindow(WindowManager.LayoutParams params) {
        super.configureWindow(params);
        // A negative y shifts the window 32dp upward from the position the base class gives it.
        params.y = -DensityUtil.dp2px(activity, 32);
    }

    @Override
    public void onDownloadProgress(String filePath, long bytesRead, long totalBytes) {
        if (font != null && StringUtil.isEqual(filePath, font.getDownloadPath())) {
            // Scales the byte ratio to the bar's maximum, so 512 of 2048 bytes with a maximum of
            // 100 gives 25.
            progressBar.setProgress((int) (bytesRead * 1.0f / totalBytes * progressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStart(String filePath) {
        if (font != null && StringUtil.isEqual(filePath, font.getDownloadPath())) {
            titleText.setText(StringIds.downloading);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadResult(String filePath, int result) {
        if (font != null && StringUtil.isEqual(filePath, font.getDownloadPath())) {
            if (result == 0) {
                titleText.setText(StringIds.download_succeed);
                progressBar.setProgress(100);
                // Clearing any pending dismissal first means a repeated success report still
                // leaves a single four-second timer.
                progressBar.removeCallbacks(dismissTask);
                progressBar.postDelayed(dismissTask, 4000);
            } else {
                // Any result other than 0 counts as failure. dismissAllowingStateLoss closes the
                // dialog even after the host has saved its state.
                dismissAllowingStateLoss();
            }
        }
    }

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            font = getArguments().getParcelable("KEY_FONT");
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.dialog_download, null);
        view.findViewById(ViewIds.download_close).setOnClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.download_preview);
        // Loads a rounded preview from the resource root joined with the font's thumbnail path.
        ImageLoader.loadRoundImage(activity, Paths.RESOURCE_ROOT + font.getThumbPath(), imageView, 8);
        titleText = (TextView) view.findViewById(ViewIds.download_title);
        progressBar = (ProgressBar) view.findViewById(ViewIds.download_progress);
        // Registration happens only after the title and progress bar are bound, because the
        // callbacks write to both.
        DownloadManager.addListener(this);

        NativeAdsContainer adsContainer = (NativeAdsContainer) view.findViewById(ViewIds.native_ads_container);
        if (adsContainer != null) {
            adsContainer.setAdsListener(new NativeAdsListener() {
                @Override
                public void onAdsStateChanged(int loadState, int validAdCount) {
                    // Hides the ad area while no valid ad is loaded and shows it once at least one
                    // is.
                    view.findViewById(ViewIds.native_ads_layout).setVisibility(validAdCount == 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer and the listener here stops late callbacks and the delayed dismiss
        // from touching views that are being torn down.
        progressBar.removeCallbacks(dismissTask);
        DownloadManager.removeListener(this);
        super.onDestroyView();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableFactory.createRoundRect(DensityUtil.dp2px(activity, 14), Color.WHITE);
    }
}
