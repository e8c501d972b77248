/*
 * Runs a media scan chosen by the launch type, shows its progress, and hands the results to
 * ScanResultActivity. onPreCreate reads the type from the intent. initViews picks the matching
 * scanner and labels, starts the radar animation and runs run() on a background executor, which
 * feeds a media list to the scanner with this activity as listener. The count, progress and finish
 * callbacks are each posted to the UI thread, and both finish and onDestroy stop the scanner and
 * radar.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.dialog.MessageDialog;

import base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import java.util.List;

import scanner.MediaScanner;
import scanner.AllMediaScanner;
import scanner.ImageScanner;
import scanner.VideoScanner;

import app.gallery.actions.ClickGuard;

import data.AlbumManager;

import executor.BackgroundExecutor;

public class NewScanActivity extends BaseActivity implements Runnable, MediaScanner.ScanListener {
    private MediaScanner scanner;
    private TextView countView;
    private TextView titleView;
    private TextView hintView;
    private RadarView radarView;
    /**
     * Launch type: TYPE_ALL, TYPE_IMAGE or TYPE_VIDEO. It chooses the scanner, the labels, the
     * media list and how results are handled.
     */
    private int dataType;
    private static final String KEY_TYPE = "data_type";
    private static final int TYPE_ALL = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    private void onConfirmExit(View view) {
        this.finish();
    }

    private void onConfirmExitBack(View view) {
        this.finish();
    }

    private void onScanResult(Object object) {
        // Posted results can arrive after destruction and are then dropped. For video, an empty
        // list stops the radar and shows a dialog that back presses and outside taps cannot
        // dismiss; confirming it finishes the activity. Other types open ScanResultActivity with
        // the list and type, then end this screen.
        if (!this.isDestroyed()) {
            if (this.dataType == TYPE_VIDEO) {
                List videoList = (List) object;
                if (videoList.isEmpty()) {
                    if (this.radarView != null) {
                        this.radarView.stop();
                    }
                    BaseDialog baseDialog = new MessageDialog(this, this.getString(Strings.scan_result_title), this.getString(Strings.no_find_something), true, this::onConfirmExit);
                    baseDialog.setCancelOnBack(false);
                    baseDialog.setCancelOnTouchOutside(false);
                    baseDialog.show();
                }
            } else {
                ScanResultActivity.start(this, (List) object, dataType);
                AndroidUtil.end(this);
            }
        }

    }

    private void showFoundCount(int findCount) {
        countView.setText(getString(Strings.files_count, findCount));
    }


    /**
     * Shows the raw current count. Once current equals total, e.g. onProgress(40, 40), the title
     * and hint switch to finished texts: the image texts for TYPE_IMAGE, the video texts
     * otherwise.
     */
    private void updateProgress(int current, int total) {
        if (!isDestroyed()) {
            countView.setText(String.valueOf(current));
            if (total == current) {
                if (dataType == TYPE_IMAGE) {
                    titleView.setText(Strings.delete_photo);
                    hintView.setText(Strings.no_similar_photo_to_remove);
                } else {
                    titleView.setText(Strings.scan_finished_title);
                    hintView.setText(Strings.no_video);
                }
            }
        }
    }

    /**
     * Launches with TYPE_IMAGE, which selects ImageScanner in initViews and the image list in
     * run().
     */
    public static void startPhotoScan(BaseActivity activity) {
        Intent intent = new Intent(activity, NewScanActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_IMAGE);
        activity.startActivity(intent);
    }

    public static void startMediaScan(BaseActivity activity) {
        Intent intent = new Intent(activity, NewScanActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_ALL);
        activity.startActivity(intent);
    }

    @Override
    public void onCountChanged(int count) {
        runOnUiThread(() -> showFoundCount(count));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(Ids.custom_toolbar);
        titleView = findViewById(Ids.scan_title);
        hintView = findViewById(Ids.scan_hint);
        if (dataType == TYPE_IMAGE) {
            scanner = new ImageScanner();
            customToolbarLayout.setup(this, Strings.delete_similar_photo);
            titleView.setText(Strings.scan_similar_photo_title);
            hintView.setText(Strings.delete_similar_photo_progress);
        } else if (dataType == TYPE_VIDEO) {
            scanner = new VideoScanner();
            customToolbarLayout.setup(this, Strings.delete_video);
            titleView.setText(Strings.scan_video_title);
            hintView.setText(Strings.delete_video_progress);
        } else {
            scanner = new AllMediaScanner();
            customToolbarLayout.setup(this, Strings.delete_big_file);
        }
        countView = findViewById(Ids.count);
        countView.setText("0");
        radarView = findViewById(Ids.radar_view);
        radarView.start();
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_new_scan;
    }

    @Override
    protected boolean onPreCreate(Bundle arguments) {
        Intent intent = getIntent();
        // A missing extra falls back to TYPE_ALL.
        dataType = intent.getIntExtra(KEY_TYPE, TYPE_ALL);
        return super.onPreCreate(arguments);
    }

    @Override
    public void onScanFinished(Object object) {
        this.runOnUiThread(() -> onScanResult(object));
    }

    @Override
    public void onProgress(int current, int total) {
        this.runOnUiThread(() -> updateProgress(current, total));
    }

    @Override
    public void finish() {
        // Both finish and onDestroy stop the scanner and radar, so scanning stops as soon as the
        // activity starts finishing and again on destruction.
        scanner.stop();
        radarView.stop();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // isFastClick filters rapid repeated presses. super is not called, so back only opens a
        // confirm dialog whose hint names the scan type, and confirming it finishes.
        if (!ClickGuard.isFastClick()) {
            String hint = getString(dataType == TYPE_IMAGE ? Strings.scan_photo_hint : dataType == TYPE_VIDEO ? Strings.scan_video_hint : Strings.scan_big_file_hint);
            (new MessageDialog(this, getString(Strings.dialog_exit), hint, this::onConfirmExitBack)).show();
        }

    }

    @Override
    protected void onDestroy() {
        scanner.stop();
        radarView.stop();
        super.onDestroy();
    }

    @Override
    public void run() {
        // Image scans take the image list, while video and all-media scans both take getAllImages;
        // scan reports back through this activity's listener methods.
        List most = dataType == TYPE_IMAGE ?
                AlbumManager.getInstance().getImageList() : AlbumManager.getInstance().getAllImages();
        scanner.scan(this, most, this);
    }
}
