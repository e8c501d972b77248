/*
 * Runs a media scan on a background thread while a radar animation and a live count play, then
 * passes what it found to ScanResultActivity. The "data_type" extra read in onPreCreate decides
 * everything else: 1 is an image scan, 2 a video scan, and any other value a scan of all media.
 * initViews picks the scanner and texts for that type and hands run() to BackgroundExecutor. run()
 * feeds an AlbumManager list to the scanner, whose onCountChanged, onProgress and onScanFinished
 * callbacks are each posted back with runOnUiThread. finish and onDestroy both stop the scanner
 * and the radar.
 */
package com.prisario.gallery.activity;

import resourceids.LayoutIds;
import resourceids.StringIds;
import app.resources.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.gallery.actions.ClickGuard;
import data.AlbumManager;
import base.BaseDialog;
import app.dialog.MessageDialog;
import executor.BackgroundExecutor;
import scanner.AllMediaScanner;
import scanner.ImageScanner;
import scanner.MediaScanner;
import scanner.VideoScanner;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import java.util.List;

/**
 * Serves as its own Runnable for the background scan and as the scanner's listener, so the scanner
 * reports straight back to this activity.
 */
public class ScanActivity extends BaseActivity implements Runnable, MediaScanner.ScanListener {
   private MediaScanner scanner;
   /**
    * Scan kind from the "data_type" extra: 1 images, 2 videos, anything else all media; 0 when the
    * extra is absent.
    */
   private int dataType;
   private TextView countText;
   private TextView titleText;
   private TextView tipText;
   private RadarView radarView;

   private void showCount(int count) {
      this.countText.setText(this.getString(StringIds.scanCountFormat, new Object[]{count}));
   }

   /**
    * Returns early once the activity is destroyed, because the runnable posted by onProgress can
    * still run after teardown. When progress reaches total, the headings switch to the done texts:
    * image texts for type 1, generic texts for every other type. Example: onProgress(40, 40) on a
    * video scan shows "40" and scanDoneTitle.
    */
   private void updateProgress(int progress, int total) {
      if (!this.isDestroyed()) {
         this.countText.setText(String.valueOf(progress));
         if (total == progress) {
            if (this.dataType == 1) {
               this.titleText.setText(StringIds.imageScanDoneTitle);
               this.tipText.setText(StringIds.imageScanDoneTip);
            } else {
               this.titleText.setText(StringIds.scanDoneTitle);
               this.tipText.setText(StringIds.scanDoneTip);
            }
         }
      }
   }

   private void onCloseClick(View view) {
      this.finish();
   }

   /**
    * A video scan (type 2) that found nothing stops the radar and shows a dialog whose button
    * closes the screen. Every other outcome, including an empty image or all-media result, opens
    * the results screen. The cast assumes the scanner reports a List.
    */
   private void showScanResult(Object data) {
      if (!this.isDestroyed()) {
         List list = (List)data;
         if (this.dataType == 2 && list.isEmpty()) {
            RadarView radarView2 = this.radarView;
            if (radarView2 != null) {
               radarView2.stop();
            }

            BaseDialog dialog = new MessageDialog(this, this.getString(StringIds.noResultTitle), this.getString(StringIds.noResultMessage), true, (view) -> {
               this.onCloseClick(view);
            });
            // Back and outside taps cannot dismiss the dialog, so its button, which calls finish,
            // is the only way out.
            dialog.setCancelOnBack(false);
            dialog.setCancelOnTouchOutside(false);
            dialog.show();
         } else {
            // Every other case shows its results on a separate screen
            ScanResultActivity.start(this, list, this.dataType);
            AndroidUtil.end(this);
         }
      }
   }

   private void onBackConfirmClick(View view) {
      this.finish();
   }

   /**
    * The scanner calls this from its worker thread; the text update has to run on the UI thread.
    */
   @Override
   public void onCountChanged(int count) {
      this.runOnUiThread(() -> {
         this.showCount(count);
      });
   }

   @Override
   protected void initViews(View rootView, Bundle savedInstanceState) {
      CustomToolbarLayout toolbarLayout = (CustomToolbarLayout)this.findViewById(ViewIds.toolbarLayout);
      this.titleText = (TextView)this.findViewById(ViewIds.scanTitle);
      this.tipText = (TextView)this.findViewById(ViewIds.scanTip);
      // The default branch is written first but still matches only values other than 1 and 2.
      // All-media scans keep the layout's own heading and tip texts.
      switch(this.dataType) {
      default:
         this.scanner = new AllMediaScanner();
         toolbarLayout.setup(this, StringIds.mediaScanTitle);
         break;
      case 1:
         this.scanner = new ImageScanner();
         toolbarLayout.setup(this, StringIds.imageScanTitle);
         this.titleText.setText(StringIds.imageScanningTitle);
         this.tipText.setText(StringIds.imageScanningTip);
         break;
      case 2:
         this.scanner = new VideoScanner();
         toolbarLayout.setup(this, StringIds.videoScanTitle);
         this.titleText.setText(StringIds.videoScanningTitle);
         this.tipText.setText(StringIds.videoScanningTip);
      }

      this.countText = (TextView)this.findViewById(ViewIds.scanCount);
      // Starts at "0" so the counter is not blank before the first callback.
      this.countText.setText("0");
      this.radarView = (RadarView)this.findViewById(ViewIds.radarView);
      this.radarView.start();
      // Must come last: run() reads scanner and dataType, so both are set before the background
      // task starts.
      BackgroundExecutor.getExecutor().execute(this);
   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.activityScan;
   }

   @Override
   protected boolean onPreCreate(Bundle savedInstanceState) {
      // A missing extra yields 0, which selects the all-media scanner in initViews.
      this.dataType = this.getIntent().getIntExtra("data_type", 0);
      return super.onPreCreate(savedInstanceState);
   }

   @Override
   public void onScanFinished(Object object) {
      this.runOnUiThread(() -> {
         this.showScanResult(object);
      });
   }

   @Override
   public void onProgress(int progress, int total) {
      this.runOnUiThread(() -> {
         this.updateProgress(progress, total);
      });
   }

   /**
    * Stops the scan and the animation before closing, so the scanner stops reporting to a
    * finishing screen.
    */
   @Override
   public void finish() {
      this.scanner.stop();
      this.radarView.stop();
      super.finish();
   }

   @Override
   public void onBackPressed() {
      // Ignores rapid repeated presses so only one confirmation dialog opens.
      if (ClickGuard.isFastClick()) {
         return;
      }
      String tipText = this.dataType == 1 ? this.getString(StringIds.stopImageScanMessage) : (this.dataType == 2 ? this.getString(StringIds.stopVideoScanMessage) : this.getString(StringIds.stopMediaScanMessage));
      // Back never leaves directly; confirming calls finish, which also stops the scan.
      MessageDialog dialog = new MessageDialog(this, this.getString(StringIds.stopScanTitle), tipText, (view) -> {
         this.onBackConfirmClick(view);
      });
      dialog.show();
   }

   /**
    * Repeats the stops from finish so they also happen when the activity is destroyed without
    * finish being called.
    */
   @Override
   protected void onDestroy() {
      this.scanner.stop();
      this.radarView.stop();
      super.onDestroy();
   }

   /**
    * Runs on the BackgroundExecutor thread. Type 1 scans AlbumManager's image list; every other
    * type, all media included, scans getVideos(). This activity is passed as both the context and
    * the listener.
    */
   @Override
   public void run() {
      List dataList;
      if (this.dataType == 1) {
         dataList = AlbumManager.getInstance().getImageList();
      } else {
         dataList = AlbumManager.getInstance().getVideos();
      }

      this.scanner.scan(this, dataList, this);
   }
}
