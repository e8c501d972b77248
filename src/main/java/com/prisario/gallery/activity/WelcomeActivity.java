/*
 * Splash screen that checks media or storage access, runs the app's startup calls, then moves to
 * MainActivity. initViews calls checkPermissions, which either runs initAndStart at once or
 * requests permissions with request code 2000. The answer comes back through onPermissionsResult,
 * or through onActivityResult for code 2000, and both paths call initAndStart when access is held.
 * initAndStart posts message 8520 after 1500 ms, and the handler then passes onSplashFinished to
 * AdLauncher.showMainInterstitial, which leads to goToMainActivity. The handler is shared state,
 * so its queue is cleared before leaving and in onDestroy so that no delayed message reaches a
 * finished activity.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.gallery.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionSettingsDialog;

import app.album.AdLauncher;
import data.CursorMapper;
import app.dialog.GalleryDialogs;
import permission.PermissionRequest;
import permission.PermissionUtil;
import app.resources.ResourceIdsPrimary;
import app.util.ActivityUtils;

import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage runs on
     * that same thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {

        private void onSplashFinished(){
            jumpToMain(WelcomeActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 8520, posted by initAndStart, is acted on; any other what value is
            // ignored.
            if (msg.what == 8520) {
                AdLauncher.showMainInterstitial(WelcomeActivity.this, this::onSplashFinished);
            }
        }
    };

    /**
     * Static route from the handler's callback to goToMainActivity on the given activity.
     */
    static void jumpToMain(final WelcomeActivity activity) {
        activity.goToMainActivity();
    }

    // 跳转主页面
    private void goToMainActivity() {
        // Clearing the queue first means a still-pending 8520 cannot start a second navigation
        // after this one.
        handler.removeCallbacksAndMessages(null);
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化并启动
     */
    private void initAndStart() {
        AdLauncher.onAppStart(getApplicationContext());
        AdLauncher.initAds(getApplicationContext());
        CursorMapper.getInstance().prepare();
        // The 1500 ms wait starts only after the setup calls above return, since they run
        // synchronously before the post.
        handler.sendEmptyMessageDelayed(8520, 1500L);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        hideAllSystemBars();

        checkPermissions();
    }

    /**
     * 初始化权限检查
     */
    private void checkPermissions() {
        // Passes when all-files access is held on Android 11 or later. It also passes on Android
        // 14 or later when either the media set or the visual-selected set is held, and below 14
        // when the full required list is held. Example: on Android 14 with only the
        // visual-selected set, the second branch is true and startup proceeds.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? PermissionUtil.hasPermissions(this, BaseActivity.MEDIA_PERMISSIONS) || PermissionUtil.hasPermissions(this, BaseActivity.VISUAL_SELECTED_PERMISSIONS) : PermissionUtil.hasPermissions(this, BaseActivity.getRequiredPermissions()))) {
            initAndStart();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // Code 2000 is shared with onActivityResult and the settings dialog, which ties the three
        // paths together.
        PermissionRequest request = new PermissionRequest.PermissionBuilder(this,
                2000,
                BaseActivity.getRequiredPermissions()
        )
                .setDialogBuilder(GalleryDialogs.createTwoTitleBuilder(this))
                .build();
        PermissionUtil.requestPermissions(request);
    }

    @Override
    protected boolean shouldCheckPermissions() {
        return false;
    }

    /**
     * 权限请求结果回调
     */
    @Override
    public void onPermissionsResult(int requestCode, List<String> perms) {
        // Same any-of test as checkPermissions but without the all-files branch, so all-files
        // access alone does not pass here.
        boolean isAnyPermissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? PermissionUtil.hasPermissions(WelcomeActivity.this, BaseActivity.VISUAL_SELECTED_PERMISSIONS) || PermissionUtil.hasPermissions(WelcomeActivity.this, BaseActivity.MEDIA_PERMISSIONS)
                : PermissionUtil.hasPermissions(WelcomeActivity.this, BaseActivity.getRequiredPermissions());
        if (isAnyPermissionGranted) {
            // 权限已授予，继续流程
            initAndStart();
        } else {
            showPermissionRationale(requestCode, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings dialog is built with code 2000, so this handles the return from it. A
        // denial here finishes the splash instead of asking again.
        if (requestCode == 2000) {
            boolean isAnyPermissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    ? PermissionUtil.hasPermissions(WelcomeActivity.this, BaseActivity.VISUAL_SELECTED_PERMISSIONS) || PermissionUtil.hasPermissions(WelcomeActivity.this, BaseActivity.MEDIA_PERMISSIONS)
                    : PermissionUtil.hasPermissions(WelcomeActivity.this, BaseActivity.getRequiredPermissions());
            if (isAnyPermissionGranted) {
                initAndStart();
            } else {
                finish();   // 权限未授予，关闭当前Activity
            }
        }
    }

    /**
     * 是否使用透明状态栏
     */
    protected boolean usesTransparentStatusBar() {
        return true;
    }

    /**
     * 是否使用锁定屏幕
     */
    @Override
    protected boolean usesLockScreen() {
        return false;
    }

    /**
     * 获取布局ID
     */
    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.activity_welcome;
    }

    /**
     * 初始化组件
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        ActivityUtils.setupActivity(this);
        // When this instance is not the task root, it is ended at once and returns true before the
        // system-bar setup runs.
        if (!isTaskRoot()) {
            AndroidUtil.end(this);
            return true;
        }
        setTransparentSystemBars();
        return super.onPreCreate(savedInstanceState);
    }


    /**
     * 权限拒绝后显示提示对话框
     */
    @Override
    public void showPermissionRationale(int requestCode, List<String> perms) {
        // Android 14 特有逻辑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                PermissionUtil.hasPermissions(WelcomeActivity.this, BaseActivity.VISUAL_SELECTED_PERMISSIONS)) {
            // On Android 14 or later, holding the visual-selected set skips the settings dialog.
            return;
        }
        new PermissionSettingsDialog.PermissionDialogBuilder(WelcomeActivity.this)
                .setDialogBuilder(GalleryDialogs.createViewDialogBuilder(this))
                .setRequestCode(2000).build().show();
    }

    /**
     * 设置全面屏透明导航栏
     */
    public void setTransparentSystemBars() {
        Window window = getWindow();
        // 清除半透明导航栏标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置导航栏为透明背景
        window.setNavigationBarColor(Color.TRANSPARENT);

        // 设置布局延伸到系统栏
        View decorView = window.getDecorView();
        // These are layout flags only: content extends beneath the navigation and status bars, but
        // the flags do not hide them.
        decorView.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

}
