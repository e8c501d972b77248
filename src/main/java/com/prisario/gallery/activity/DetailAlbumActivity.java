/*
 * Shows a read-only details page for one album group. start puts the group and a path flag into
 * the launching intent, and initViews reads them back to fill the name, modified time, size, item
 * count and, when wanted, the containing folder. A downward fling covering at least a fifth of the
 * screen height closes the page. dispatchTouchEvent passes every touch to the gesture detector
 * before normal dispatch, so a fling over child views is still seen. Opening and closing both
 * apply the same pending transition.
 */
package com.prisario.gallery.activity;

import app.resources.AnimRes;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import app.gallery.actions.DateFormatter2;
import util.ScreenUtil;

import java.io.File;

import skin.ThemeRegistry;

public class DetailAlbumActivity extends BaseActivity {

    public GestureDetector gestureDetector;

    /**
     * A null item returns at once and leaves every field as the layout defines it; with hasPath
     * false both the path row and the path text are hidden.
     */
    private void showDetail(GroupEntity item, boolean hasPath) {
        if (item == null) {
            return;
        }
        String size = Formatter.formatFileSize(this, item.getSize());
        ((TextView) findViewById(Ids.detailName)).setText(item.getBucketName());
        ((TextView) findViewById(Ids.detailModifiedTime)).setText(DateFormatter2.format(item.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(Ids.detailSize)).setText(size);
        ((TextView) findViewById(Ids.detailCount)).setText(getString(Strings.itemCountFormat, item.getCount()));
        if (hasPath) {
            // The item's path names a file, so its parent is shown, e.g. "/sdcard/DCIM/a.jpg"
            // displays "/sdcard/DCIM".
            File file = new File(item.getPath()).getParentFile();
            ((TextView) findViewById(Ids.detailPath)).setText(file.getAbsolutePath());
        } else {
            findViewById(Ids.detailPathRow).setVisibility(View.GONE);
            findViewById(Ids.detailPath).setVisibility(View.GONE);
        }
        if (item.getAlbumId() == 17) {
            findViewById(Ids.detailExtraRow).setVisibility(View.GONE);
            findViewById(Ids.detailExtraDivider).setVisibility(View.GONE);
        }
    }

    /**
     * These extra keys must match the ones read in initViews; the entity travels as a Parcelable
     * extra.
     */
    public static void start(BaseActivity context, GroupEntity entity, boolean hasPath) {
        Intent intent = new Intent(context, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", entity);
        intent.putExtra("hasPath_detail", hasPath);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activityDetailAlbum;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(Ids.toolbarLayout)).setup(this, Strings.details);
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        // With no flag in the intent the path row is shown, because the default is true.
        showDetail((GroupEntity) getIntent().getParcelableExtra("preview_detail"), getIntent().getBooleanExtra("hasPath_detail", true));
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
                int slipY = Math.round(e2.getRawY() - e1.getRawY());
                // On a 2000 px tall screen the finger must travel at least 400 px downward; upward
                // flings give a negative slipY and never close the page.
                if (slipY >= ScreenUtil.getScreenHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                // Returning false leaves the fling unconsumed.
                return false;
            }
        });
        onThemeChanged(ThemeRegistry.getInstance().getTheme());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so child views still receive every event.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the transition applies to this page closing.
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }
}
