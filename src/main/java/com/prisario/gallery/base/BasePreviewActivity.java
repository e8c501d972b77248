/*
 * Image screen that stacks a full-screen PreviewLayout over the normal page and keeps it in step
 * with the activity lifecycle. createContentView builds the preview before initViews runs, so
 * initViews can either restore a preview that was open when state was saved or hide it. The show
 * and update methods forward to the preview only while isPreviewEnabled is true. onPause and
 * onResume lower and raise its brightness. onSaveInstanceState writes the items, album and
 * position under the same keys that initViews reads back.
 */
package com.prisario.gallery.base;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import app.album.ImageSelection;

import app.library.ClassNames;

import java.util.List;

public abstract class BasePreviewActivity extends BaseImageActivity {

    public PreviewLayout previewLayout;

    /**
     * super.initViews runs first because it sets up the toolbar and container; previewLayout
     * already exists here, since createContentView builds it.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The preview stays visible only when a non-empty list was restored
        boolean restored = false;
        if (savedInstanceState != null) {
            try {
                List<ImageEntity> listImages = savedInstanceState.getParcelableArrayList("out_state_preview_images");
                if (listImages != null && !listImages.isEmpty()) {
                    GroupEntity album = savedInstanceState.getParcelable("out_state_preview_album");
                    int currentIndex = savedInstanceState.getInt("out_state_preview_position");
                    previewLayout.showWithGroup(this, listImages, currentIndex, album);
                    restored = true;
                }
            } catch (Exception ignored) {
            }
        }
        if (!restored) {
            previewLayout.setVisibility(View.GONE);
        }
        // The window is not resized or panned when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected View createContentView() {
        FrameLayout frameLayout = new FrameLayout(this);
        // The page layout is added first and the preview second, so the preview is drawn on top of
        // the page.
        frameLayout.addView(getLayoutInflater().inflate(getLayoutId(), null));
        frameLayout.addView(previewLayout = new PreviewLayout(this));
        return frameLayout;
    }

    /**
     * Subclasses return false to turn the show, update and brightness calls below into no-ops.
     */
    public boolean isPreviewEnabled() {
        return true;
    }

    public void showPreview(List<ImageEntity> list, int position, GroupEntity album) {
        if (isPreviewEnabled()) {
            if (previewLayout != null) {
                previewLayout.showWithGroup(this, list, position, album);
            }
        }
    }

    public void showPreviewWithSource(List<ImageEntity> list, int position, ImageSelection source) {
        if (isPreviewEnabled()) {
            if (previewLayout != null) {
                previewLayout.showWithListener(this, list, position, source);
            }
        }
    }

    public void updatePreviewList(List<ImageEntity> list, GroupEntity album) {
        if (isPreviewEnabled()) {
            if (previewLayout != null) {
                previewLayout.showStandalone(this, list, album);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (previewLayout != null) {
            // Every result, whatever its result code, is handed to the preview as a menu action
            // identified by the request code.
            previewLayout.onMenuAction(requestCode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPreviewEnabled()) {
            if (previewLayout != null) {
                previewLayout.resetBrightness();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPreviewEnabled()) {
            if (previewLayout != null) {
                previewLayout.raiseBrightness();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            // Up to 1000 items are saved; a list of 1001 or more is not, so after recreation the
            // preview starts hidden.
            if (previewLayout.getItems().size() <= 1000) {
                outState.putParcelableArrayList("out_state_preview_images", previewLayout.getItems());
                outState.putParcelable("out_state_preview_album", previewLayout.getGroup());
                outState.putInt("out_state_preview_position", previewLayout.getCurrentIndex());
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        // Launching the progress dialog activity while the preview is showing hides the preview's
        // bars; the target is identified by comparing its class name through ClassNames.matches.
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE && componentName != null && ClassNames.matches(componentName.getClassName(), DialogProgress.class)) {
            previewLayout.hideBars();
        }
    }
}
