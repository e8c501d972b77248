/*
 * Shows properties of photos handed over through ActivityCache under "preview_detail": the count
 * and total size for several, or for one its name, dates, size, resolution, path, address,
 * description and EXIF fields. launchPreview stores the list and starts the screen; initViews
 * reads it back, closes at once when it is missing or empty, and otherwise fills the layout. A
 * downward fling anywhere on screen closes it, with the same transition pair on entry and exit.
 */
package com.prisario.gallery.activity;

import app.resources.AnimResources;
import app.resources.IdResources;
import app.resources.StringResources;
import app.resources.LayoutResources;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.gallery.actions.DateFormatter2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageExif;
import com.prisario.gallery.view.CustomToolbarLayout;

import util.ActivityCache;
import util.FileNameUtil;
import util.ScreenUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class DetailActivity extends BaseActivity {

    /**
     * Created in initViews only after the details are filled; dispatchTouchEvent feeds it every
     * touch event.
     */
    public GestureDetector gestureDetector;

    /**
     * One of two layouts is shown: the multi layout for more than one entry, the single one
     * otherwise; any exception is caught and printed, so a bad file stops the filling of rows but
     * does not close the screen.
     */
    private void showDetails(List<ImageEntity> list) {
        try {
            if (list.size() > 1) {
                findViewById(IdResources.multiDetailLayout).setVisibility(View.VISIBLE);
                // Sizes are summed as a long, then formatted with formatFileSize and upper-cased.
                long totalSize = 0L;
                for (ImageEntity imageEntity : list) {
                    totalSize += imageEntity.getSize();
                }
                String formattedSize = Formatter.formatFileSize(this, totalSize).toUpperCase();
                TextView count = findViewById(IdResources.detailCountText);
                count.setText(getString(StringResources.detailCountFormat, list.size()));
                TextView size = findViewById(IdResources.detailTotalSizeText);
                size.setText(formattedSize);
            } else {
                findViewById(IdResources.singleDetailLayout).setVisibility(View.VISIBLE);
                ImageEntity entity = list.get(0);
                final String sizeStr = Formatter.formatFileSize(this, entity.getSize()).toUpperCase();
                // Last modified comes from the file on disk, the date below from the entity's own
                // field; both use the yyyy-MM-dd HH:mm pattern.
                String imagePath = entity.getPath();
                ((TextView) findViewById(IdResources.detailNameText)).setText(FileNameUtil.getFileName(entity.getPath()));
                ((TextView) findViewById(IdResources.detailLastModifiedText)).setText(DateFormatter2.format(new File(entity.getPath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(IdResources.detailDateText)).setText(DateFormatter2.format(entity.getDateModified(), "yyyy-MM-dd HH:mm"));
                // The address row is hidden when the address is empty or equals the placeholder
                // string.
                if (!TextUtils.isEmpty(entity.getAddress()) && !entity.getAddress().equals("unknow_address")) {
                    ((TextView) findViewById(IdResources.detailAddressText)).setText(entity.getAddress());
                } else {
                    findViewById(IdResources.detailAddressRow).setVisibility(View.GONE);
                }
                ((TextView) findViewById(IdResources.detailSizeText)).setText(sizeStr);
                ((TextView) findViewById(IdResources.detailSizeText)).setText(sizeStr);
                final int width = entity.getWidth();
                final int height = entity.getHeight();
                // Megapixels are width times height over one million, to one decimal, e.g. 4000 x
                // 3000 gives 12.0; the row is hidden when either dimension is 0.
                final NumberFormat decimalFormat = new DecimalFormat("0.0");
                ((TextView) findViewById(IdResources.detailResolutionText)).setText(getString(StringResources.resolutionFormat, decimalFormat.format((width * height) / 1000.0f / 1000.0f), width, height));
                if (width == 0 || height == 0) {
                    findViewById(IdResources.detailResolutionRow).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(entity.getLabel())) {
                    ((TextView) findViewById(IdResources.detailDescriptionText)).setText(entity.getLabel());
                } else {
                    findViewById(IdResources.detailDescriptionRow).setVisibility(View.GONE);
                }
                ((TextView) findViewById(IdResources.detailPathText)).setText(entity.getPath());
                // A date taken of 0 counts as unknown and hides its row.
                if (entity.getDateTaken() == 0) {
                    findViewById(IdResources.detailDateTakenRow).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(IdResources.detailDateTakenText)).setText(DateFormatter2.formatDate(entity.getDateTaken()));
                }
                // EXIF is read from the file path; each of its rows is hidden when its value is
                // null, and the title row also when the title is empty.
                ImageExif imageExif = ImageExif.fromPath(imagePath);
                if (!TextUtils.isEmpty(imageExif.getTitle())) {
                    ((TextView) findViewById(IdResources.detailExifTitleText)).setText(imageExif.getTitle());
                } else {
                    findViewById(IdResources.detailExifTitleRow).setVisibility(View.GONE);
                }
                if (imageExif.getModel() != null) {
                    ((TextView) findViewById(IdResources.detailModelText)).setText(imageExif.getModel());
                } else {
                    findViewById(IdResources.detailModelRow).setVisibility(View.GONE);
                }
                if (imageExif.getAperture() != null) {
                    ((TextView) findViewById(IdResources.detailApertureText)).setText(imageExif.getAperture());
                } else {
                    findViewById(IdResources.detailApertureRow).setVisibility(View.GONE);
                }
                if (imageExif.getIso() != null) {
                    ((TextView) findViewById(IdResources.detailIsoText)).setText(imageExif.getIso());
                } else {
                    findViewById(IdResources.detailIsoRow).setVisibility(View.GONE);
                }
                if (imageExif.getExposureTime(this) != null) {
                    ((TextView) findViewById(IdResources.detailExposureText)).setText(imageExif.getExposureTime(this));
                } else {
                    findViewById(IdResources.detailExposureRow).setVisibility(View.GONE);
                }
                if (imageExif.getFlashMode(this) != null) {
                    ((TextView) findViewById(IdResources.detailFlashText)).setText(imageExif.getFlashMode(this));
                } else {
                    findViewById(IdResources.detailFlashRow).setVisibility(View.GONE);
                }
                if (imageExif.getLocation() == null) {
                    findViewById(IdResources.detailLocationRow).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(IdResources.detailLocationText)).setText(imageExif.getLocation());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list goes into the cache before the start, so that initViews can read it when the screen
     * opens.
     */
    public static void launchPreview(BaseActivity activity, List list) {
        Intent intent = new Intent(activity, DetailActivity.class);
        ActivityCache.put("preview_detail", list);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // The same animation pair is applied again in finish.
        overridePendingTransition(AnimResources.enterAnim, AnimResources.exitAnim);
        ((CustomToolbarLayout) findViewById(IdResources.toolbarLayout)).setup(this, StringResources.detailTitle);
        List<ImageEntity> details = (List) ActivityCache.get("preview_detail", false);
        // With nothing to show the screen closes at once, and the gesture detector is never
        // created.
        if (details == null || details.isEmpty()) {
            finish();
            return;
        }
        showDetails(details);
        gestureDetector = new GestureDetector(this, new ScrollListener());
    }

    @Override
    protected int getLayoutId() {
        return LayoutResources.layoutDetail;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so a fling is seen even over
        // child views that take the touch; the dispatch result is returned as is.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The transition is applied after super.finish so that it replaces the default exit
        // animation.
        super.finish();
        overridePendingTransition(AnimResources.enterAnim, AnimResources.exitAnim);
    }

    // Closes the screen on a downward fling of at least a fifth of the screen height
    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Uses raw vertical travel: on a 2000 px tall screen the finger must move at least 400
            // px down, and an upward fling is negative and never closes; false is returned so the
            // event is not consumed.
            if (Math.round(e2.getRawY() - e1.getRawY()) >= ScreenUtil.getScreenHeight(DetailActivity.this) * 0.2) {
                finish();
            }
            return false;
        }
    }
}
