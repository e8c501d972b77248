/*
 * Previews an image and applies it as the wallpaper for the home screen, the lock screen or both.
 * The static starters put a file URI, the orientation and two target flags into the intent;
 * onPreCreate reads them and turns on fullscreen immersive mode, or closes at once with a toast if
 * the URI is missing. initViews loads the image, passing twice the longer screen side as a size,
 * and shows the apply panel only after the load succeeds. A tap on the panel asks the image view
 * for a crop, onBitmapReady hands the bitmap to the background executor, and applyBitmap sets the
 * wallpaper, recycles the bitmap and finishes on the UI thread.
 */
package com.prisario.gallery.activity;

import app.resources.R;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;

import app.player.SystemUiHelper;

import app.util.ActivityUtils;
import util.AppContext;
import util.ToastUtil;

import java.io.File;

import loader.BitmapLoadListener;
import crop.CropResultListener;

import executor.BackgroundExecutor;

public class SetWallpaperActivity extends BaseActivity {

    private MaxImageView imageView;
    private View progressView;
    private View optionsPanel;
    private Uri imageUri;
    private int imageOrientation;
    private boolean isApplying;
    private boolean applyHomeScreen;
    private boolean applyLockScreen;

    public static void setHomeAndLock(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        launchWallpaperSetter(activity, imageEntity, intent);
    }

    public static void setHomeOnly(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        launchWallpaperSetter(activity, imageEntity, intent);
    }

    public static void setLockOnly(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        launchWallpaperSetter(activity, imageEntity, intent);
    }

    /**
     * The starters build intents with no target, so the component is set here. A null intent
     * becomes an empty one, which applyHomeScreen and applyLockScreen later read as both true.
     */
    public static void launchWallpaperSetter(BaseActivity activity, ImageEntity imageEntity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        intent.setData(Uri.fromFile(new File(imageEntity.getPath())));
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(View decorView, Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(view -> onBackClicked(view));
        optionsPanel = findViewById(R.id.ll_apply_options);
        optionsPanel.setOnClickListener(view -> onApplyClicked(view));
        
        // 根据选项动态设置文本
        TextView applyButton = (TextView) findViewById(R.id.tv_apply);
        int buttonTextRes;
        // Below N only the home label is offered, matching applyBitmap, which targets a screen
        // only from API 24, the N level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Relies on the flags having been read in onPreCreate; if they were not, both are
            // false and the home label is shown.
            if (applyHomeScreen && applyLockScreen) {
                buttonTextRes = R.string.apply_home_and_lockscreen;
            } else if (applyLockScreen) {
                buttonTextRes = R.string.apply_lockscreen;
            } else {
                buttonTextRes = R.string.apply_home;
            }
        } else {
            buttonTextRes = R.string.apply_home;
        }
        applyButton.setText(buttonTextRes);
        
        progressView = findViewById(R.id.loading);
        imageView = findViewById(R.id.image_view);
        // For a 1080 x 2340 screen the size passed is 2 * 2340 = 4680.
        imageView.loadFromUri(this, imageUri, 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels), new BitmapLoadListener() {
            @Override
            public void onLoadSuccess() {
                progressView.setVisibility(View.GONE);
                optionsPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed() {
                ToastUtil.show(SetWallpaperActivity.this, R.string.cannot_process_image_file);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_set_wallpaper;
    }

    @Override
    protected boolean onPreCreate(Bundle savedState) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        // With no URI the screen ends at once and returns without reading the other extras or
        // calling super.
        if (imageUri == null) {
            ToastUtil.show(this, R.string.cannot_process_image_file);
            AndroidUtil.end(this);
            return true;
        }
        // Both flags default to true, so an intent carrying neither applies both screens.
        applyHomeScreen = intent.getBooleanExtra("home_screen", true);
        applyLockScreen = intent.getBooleanExtra("lock_screen", true);
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        ActivityUtils.setupActivity(this);
        SystemUiHelper.setFullscreen(this, true);
        SystemUiHelper.setHideNavigation(this, true);
        SystemUiHelper.setImmersiveSticky(this, true);
        return super.onPreCreate(savedState);
    }

    protected void cropImage() {
        // The spinner stays up until the wallpaper step finishes the screen, or until the failure
        // branch of onBitmapReady hides it.
        progressView.setVisibility(View.VISIBLE);
        imageView.crop(new CropResultListener() {
            @Override
            public void onCropFailed() {
                ToastUtil.show(SetWallpaperActivity.this, R.string.cannot_process_image_file);
                finish();
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                onBitmapReady(bitmap);
            }
        });
    }

    public void onBitmapReady(Bitmap bitmap) {
        // A null crop result, or a bitmap arriving while another is being applied, shows the error
        // and hides the spinner but keeps the screen open.
        if (isApplying || bitmap == null) {
            ToastUtil.show(this, R.string.cannot_process_image_file);
            progressView.setVisibility(View.GONE);
        } else {
            // "wallpaper" is the value of Context.WALLPAPER_SERVICE.
            WallpaperManager wallpaperManager = (WallpaperManager) getSystemService("wallpaper");
            // Setting the wallpaper is done on the executor thread, away from the UI thread.
            BackgroundExecutor.getInstance().execute(() -> applyBitmap(wallpaperManager, bitmap));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onApplyClicked(View v) {
        cropImage();
    }

    private void applyBitmap(WallpaperManager manager, Bitmap bitmap) {
        // Stays set for the whole write, so onBitmapReady turns away a second bitmap in the
        // meantime.
        isApplying = true;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                // 3 = home and lock screen, 2 = lock screen, 1 = home screen
                int which = applyHomeScreen && applyLockScreen ? 3 : applyLockScreen ? 2 : 1;
                // A null crop hint applies the whole bitmap, and true allows the wallpaper to be
                // backed up.
                manager.setBitmap(bitmap, null, true, which);
            } else {
                manager.setBitmap(bitmap);
            }
            // The toasts use the application context rather than the activity, which is about to
            // finish.
            ToastUtil.show(AppContext.getInstance().getContext(), R.string.wallpaper_applied);
        } catch (Exception e) {
            ToastUtil.show(AppContext.getInstance().getContext(), R.string.cannot_process_image_file);
        } finally {
            // The bitmap is recycled whether or not the write succeeded, and the screen always
            // closes, with finish posted back to the UI thread.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            isApplying = false;
            runOnUiThread(() -> finish());
        }
    }
}
