/*
 * Shows full details of one image or video and lets the user add or edit its label. start passes
 * the entity through ActivityCache rather than the intent. initViews reads it back, finishing when
 * it is absent, then binds the file and EXIF fields, hiding each row that has no data, and wires
 * the label button to the rename dialog. A DataChangeEvent of type 2 makes a background thread
 * look the entity up again by path; the UI thread then copies its label, refreshes the label row
 * and posts an ImageInfoChangeEvent. A downward fling of a fifth of the screen height closes the
 * page.
 */
package com.prisario.gallery.activity;

import app.resources.AnimRes;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.GalleryDialogs;
import app.gallery.actions.DateFormatter2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import util.ActivityCache;
import app.util.ActivityUtils;
import util.FileNameUtil;
import util.ScreenUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import data.AlbumManager;

import eventbus.Subscribe;

import event.EventBus;
import event.DataChangeEvent;
import event.ImageInfoChangeEvent;

import executor.BackgroundExecutor;

public class DetailLabelActivity extends BaseActivity {

    /**
     * These three views are assigned in initViews before bindInfo runs, because bindInfo ends by
     * calling updateLabel, which writes to them.
     */
    public TextView labelText;
    public ImageView iconView;
    public TextView actionText;
    public GestureDetector gestureDetector;
    /**
     * The single entity shown here; bindInfo, the label dialog and the reload path all read or
     * change this same object.
     */
    public ImageEntity entity;

    /**
     * Any exception thrown while binding is printed and swallowed, so the fields after the failing
     * step keep their layout defaults and updateLabel is skipped.
     */
    private void bindInfo(ImageEntity entity) {
        try {
            // Uppercased so unit text such as "1.5 kB" shows as "1.5 KB".
            String size = Formatter.formatFileSize(this, entity.getSize()).toUpperCase();
            String path = entity.getPath();
            ((TextView) findViewById(Ids.detailName)).setText(FileNameUtil.getFileName(entity.getPath()));
            ((TextView) findViewById(Ids.detailModifiedTime)).setText(DateFormatter2.format(new File(entity.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
            ((TextView) findViewById(Ids.detailTakenTime)).setText(DateFormatter2.format(entity.getDateTaken(), "yyyy-MM-dd HH:mm"));
            // The literal "unknow_address" is treated like an empty address and hides the row.
            if (!TextUtils.isEmpty(entity.getAddress()) && !entity.getAddress().equals("unknow_address")) {
                // Inserts a space after each comma not already followed by whitespace:
                // "Paris,France" becomes "Paris, France", while "Paris, France" is left as it is.
                String newAddress = entity.getAddress().replaceAll(",(?!\\s)", ", ");
                ((TextView) findViewById(Ids.detailAddress)).setText(newAddress);
            } else {
                findViewById(Ids.detailAddressRow).setVisibility(View.GONE);
            }
            ((TextView) findViewById(Ids.detailSize)).setText(size);
            ((TextView) findViewById(Ids.detailSize)).setText(size);
            int width = entity.getWidth();
            int height = entity.getHeight();
            // Megapixels to one decimal place: 4000 x 3000 gives 12000000 / 1000 / 1000 = 12.0,
            // shown with both dimensions.
            NumberFormat format = new DecimalFormat("0.0");
            ((TextView) findViewById(Ids.detailResolution)).setText(getString(Strings.resolutionFormat, format.format((width * height) / 1000f / 1000f), width, height));
            // The text is set first and the row is then hidden when either dimension is unknown
            // (0).
            if (width == 0 || height == 0) {
                findViewById(Ids.detailResolutionRow).setVisibility(View.GONE);
            }
            // This is the same view as labelText, so updateLabel at the end sets its visibility
            // again.
            if (TextUtils.isEmpty(entity.getLabel())) {
                findViewById(Ids.detailLabel).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(Ids.detailLabel)).setText(entity.getLabel());
            }
            ((TextView) findViewById(Ids.detailPath)).setText(entity.getPath());
            // A duration of 0 is taken as a still image and hides the duration row.
            if (entity.getDuration() == 0) {
                findViewById(Ids.detailDurationRow).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(Ids.detailDuration)).setText(DateFormatter2.format(entity.getDuration()));
            }
            // Each block below fills one EXIF row or hides it; the title row is also hidden when
            // the title is empty, while the other rows are hidden only on null.
            ExifInfo exifInfo = ExifInfo.parse(path);
            //文件图片邮戳
            if (!TextUtils.isEmpty(exifInfo.getTitle())) {
                ((TextView) findViewById(Ids.detailTitle)).setText(exifInfo.getTitle());
            } else {
                findViewById(Ids.detailTitleRow).setVisibility(View.GONE);
            }

            if (exifInfo.getCameraModel() != null) {
                ((TextView) findViewById(Ids.detailCameraModel)).setText(exifInfo.getCameraModel());
            } else {
                findViewById(Ids.detailCameraModelRow).setVisibility(View.GONE);
            }

            if (exifInfo.getSoftware() != null) {
                ((TextView) findViewById(Ids.detailSoftware)).setText(exifInfo.getSoftware());
            } else {
                findViewById(Ids.detailSoftwareRow).setVisibility(View.GONE);
            }

            if (exifInfo.getLens() != null) {
                ((TextView) findViewById(Ids.detailLens)).setText(exifInfo.getLens());
            } else {
                findViewById(Ids.detailLensRow).setVisibility(View.GONE);
            }

            if (exifInfo.getLocation(this) != null) {
                ((TextView) findViewById(Ids.detailLocation)).setText(exifInfo.getLocation(this));
            } else {
                findViewById(Ids.detailLocationRow).setVisibility(View.GONE);
            }

            if (exifInfo.getDateText(this) != null) {
                ((TextView) findViewById(Ids.detailExifDate)).setText(exifInfo.getDateText(this));
            } else {
                findViewById(Ids.detailExifDateRow).setVisibility(View.GONE);
            }

            if (exifInfo.getExposure() != null) {
                ((TextView) findViewById(Ids.detailExposure)).setText(exifInfo.getExposure());
            } else {
                findViewById(Ids.detailExposureRow).setVisibility(View.GONE);
            }


            // Runs last, so the label row is refreshed only when every earlier step succeeded.
            updateLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty label hides labelText and shows the add text and icon; otherwise the label is shown
     * with the edit text and icon.
     */
    private void updateLabel() {
        String label = entity.getLabel();
        if (TextUtils.isEmpty(label)) {
            labelText.setVisibility(View.GONE);
            actionText.setText(Strings.addLabel);
            iconView.setImageResource(Drawables.icAddLabel);
        } else {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(label);
            actionText.setText(Strings.editLabel);
            iconView.setImageResource(Drawables.icEditLabel);
        }
    }

    /**
     * The single entity is wrapped in a list for the batch dialog, together with whether it
     * currently has no label; the view argument exists only so this fits the click listener.
     */
    private void showLabelDialog(View view) {
        List<ImageEntity> items = new ArrayList<>();
        items.add(entity);
        GalleryDialogs.showBatchRenameDialog(this, items, TextUtils.isEmpty(entity.getLabel()), null, null);
    }

    /**
     * Only the label is copied from the freshly loaded entity, so the held object keeps its other
     * fields; the posted event tells other screens it changed.
     */
    private void onLabelChanged(ImageEntity label) {
        entity.setLabel(label.getLabel());
        updateLabel();
        EventBus.getInstance().post(ImageInfoChangeEvent.of(entity));
    }

    /**
     * Runs on the background executor; only the lookup happens off the UI thread, and the view
     * update is posted back.
     */
    private void reloadEntity() {
        ImageEntity label = AlbumManager.getInstance().findByPath(entity.getPath());
        runOnUiThread(() -> onLabelChanged(label));
    }

    /**
     * The key "preview_detail" is also used by the preview and privacy pages, which store a list
     * under it; this page stores the bare entity and initViews casts it back.
     */
    public static void start(BaseActivity context, ImageEntity entity) {
        Intent intent = new Intent(context, DetailLabelActivity.class);
        ActivityCache.put("preview_detail", entity);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activityDetailLabel;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ActivityUtils.setupActivity(this);
        overridePendingTransition(AnimRes.labelEnterAnim, AnimRes.labelExitAnim);
        CustomToolbarLayout toolbar = findViewById(Ids.toolbarLayout);
        labelText = findViewById(Ids.detailLabel);
        iconView = findViewById(Ids.detailLabelIcon);
        actionText = findViewById(Ids.detailLabelAction);
        toolbar.setup(this, Strings.details);
        // Without a cached entity the page finishes and returns before any binding or gesture
        // setup.
        entity = (ImageEntity) ActivityCache.get("preview_detail", false);
        if (entity == null) {
            finish();
            return;
        }
        bindInfo(entity);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
                int slipY = Math.round(e2.getRawY() - e1.getRawY());
                if (slipY >= ScreenUtil.getScreenHeight(DetailLabelActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });

        findViewById(Ids.detailLabelButton).setOnClickListener(this::showLabelDialog);
    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Only type 2 triggers a reload; every other change type is ignored here.
        if (event.type == 2) {
            BackgroundExecutor.getExecutor().execute(this::reloadEntity);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector first, and its result is ignored so normal dispatch
        // continues.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the label transition pair, matching the one applied on opening in initViews.
        overridePendingTransition(AnimRes.labelEnterAnim, AnimRes.labelExitAnim);
    }
}
