/*
 * Application class that sets up shared services at process start and tracks when the app goes to
 * the background and comes back. onCreate attaches the context and initialises theme, locale,
 * media module configuration and image loading. It also copies stored settings into DefaultValues
 * and, last of all, registers onForegroundChanged as the foreground listener. That listener
 * measures how long the app was away and decides whether to post ResumeEvent and whether to
 * refresh or clear the CursorMapper cache; foregroundState, stopTime and coldStart carry that
 * state between calls. onConfigurationChanged reapplies the light or dark theme and the locale
 * when the system configuration changes.
 */
package com.prisario.gallery.base;

import resourceids.StringIds;

import app.ui.theme.ThemeColors;
import app.ui.theme.ThemeManager;

import android.content.res.Configuration;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.player.PlaybackController;
import app.player.VideoPreferences;

import app.album.AccreditView;
import app.album.AdLauncher;
import app.album.GroupManager;
import app.album.GalleryTemplateSource;
import app.album.ProgressDialogView;
import app.album.ScopeAccreditView;
import app.album.TemplateListRepository;
import app.album.ToolbarItemLists;

import util.AppContext;
import app.library.ProcessMonitor;
import util.DebugLog;

import java.util.List;

import skin.ThemeRegistry;

import data.AlbumManager;
import data.CursorMapper;

import event.EventBus;
import event.ResumeEvent;
import event.DataChangeEvent;
import event.ImageInfoChangeEvent;

import app.media.MediaDataSource;
import app.module.MediaModule;
import app.module.config.ConfigBuilder;

import app.source.ResourceSource;

import app.locale.LocaleUtil;

import executor.BackgroundExecutor;

import image.ImageLoader;

import app.gallery.actions.CountdownManager;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.DateFormatter2;

import app.startup.Initializer;

import theme.TaskManager;

public class MyApplication extends MultiDexApplication {

    /**
     * Starts at 0; onForegroundChanged compares it with the new state to detect the 1-to-0 and
     * 0-to-1 transitions.
     */
    private int foregroundState;
    /**
     * Elapsed-realtime of the last 1-to-0 transition; it is 0 before any, which makes the first
     * return count as a very long absence.
     */
    private long stopTime;
    /**
     * True from onCreate until the first 0-to-1 transition, which therefore clears the cache
     * instead of refreshing it.
     */
    private boolean coldStart;

    private void checkProcessAlive() {
        // Without Resources the process kills itself before the rest of onCreate continues.
        if (getResources() == null) {
            if (DebugLog.enabled) {
                Log.e("MyApplication", "app is replacing...kill");
            }
            Process.killProcess(Process.myPid());
        }
    }

    private void syncPreferencesToConfig() {
        DefaultValues.defaultAlbumSortType = SettingsStore.getInstance().getDateViewType();
        DefaultValues.defaultTrashTime = SettingsStore.getInstance().getTrashTime();
        DefaultValues.defaultSlideTime = SettingsStore.getInstance().getSlideTime();
        DefaultValues.defaultAutoSlideTime = SettingsStore.getInstance().getAutoSlideTime();
        DefaultValues.defaultHidePic = SettingsStore.getInstance().isHidePic();
        DefaultValues.defaultHideVideo = SettingsStore.getInstance().isHidePrivacyTab();
        DefaultValues.defaultHideTrash = SettingsStore.getInstance().isHideVideo();
        DefaultValues.defaultAutoPlayGif = SettingsStore.getInstance().isHideTrash();
        DefaultValues.defaultFirstOpen = SettingsStore.getInstance().isShowSdLogo();
        DefaultValues.defaultUseEnglish = SettingsStore.getInstance().isAutoPlayGif();
        // defaultAutoPlayVideo is only ever set to true here, when no question is stored and the
        // close tip count is below 3.
        if (TextUtils.isEmpty(SettingsStore.getInstance().getQuestion()) && SettingsStore.getInstance().getCloseTip() < 3) {
            DefaultValues.defaultAutoPlayVideo = true;
        }
        // An auto column count of 0 falls back to the stored view size.
        DefaultValues.viewSize = SettingsStore.getInstance().getImageAutoColumn() != 0 ? SettingsStore.getInstance().getImageAutoColumn() : SettingsStore.getInstance().getViewSize();
        DefaultValues.albumViewSize = SettingsStore.getInstance().getAlbumViewSize();
    }

    private static boolean isLockEnabled() {
        return SettingsStore.getInstance().isLockImmediately();
    }

    private static boolean isSecureModeEnabled() {
        return SettingsStore.getInstance().isLockImmediately();
    }

    private void onForegroundChanged(int newState) {
        // Leaving the foreground stores the time, and coming back measures the gap against it.
        if (foregroundState == 1 && newState == 0) {
            stopTime = SystemClock.elapsedRealtime();
        } else if (foregroundState == 0 && newState == 1) {
            long now = SystemClock.elapsedRealtime();
            boolean lock = SettingsStore.getInstance().isLockImmediately() || SettingsStore.getInstance().isLockWhenLeaveFolder();
            if (SettingsStore.getInstance().isAutoPlayVideo() && VideoPreferences.getInstance().isAutoPlayVideoMute()) {
                PlaybackController.getInstance().setMuted(true);
            }
            // With a lock setting on, any absence posts ResumeEvent; otherwise only an absence
            // over 60 000 ms does.
            if (now - stopTime > (lock ? 0 : 60 * 1000)) {
                EventBus.getInstance().post(new ResumeEvent());
            }
            // Refresh after a short absence, rebuild after a long one or on the first start
            if (!coldStart && now - stopTime <= (5 * 60 * 1000)) {
                if (now - stopTime > 3000) {
                    CursorMapper.getInstance().refresh();
                }
            } else {
                coldStart = false;
                CursorMapper.getInstance().clear();
            }
        }
        if (foregroundState != newState) {
            foregroundState = newState;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DateFormatter2.reset();
        // Theme mode 0 follows the system night flag, switching between the provider's dark and
        // light themes; the cast relies on the ThemeManager registered in onCreate.
        if (SettingsStore.getInstance().getThemeMode() == 0) {
            ThemeManager currentTheme = (ThemeManager) ThemeRegistry.getInstance().getThemeProvider();
            boolean night = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            ThemeRegistry.getInstance().applyTheme(night ? currentTheme.getDarkTheme() : currentTheme.getLightTheme());
        }
        // The locale is applied before the superclass receives the new configuration.
        LocaleUtil.applyLocale(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().attach(this);
        DebugLog.enabled = false;
        AndroidUtil.init(this, -532927884);
        coldStart = true;
        DebugLog.enabled = false;
        ProcessMonitor.getInstance().init(this);
        checkProcessAlive();
        Initializer.init();
        ThemeRegistry.getInstance().init(new ThemeManager(), true);
        AdLauncher.onAppStop(this);
        LocaleUtil.registerCheck(com.prisario.gallery.base.MyApplication::isLockEnabled);
        ConfigBuilder builder = new ConfigBuilder().withTemplateSource(new GalleryTemplateSource())
                .withToolbarItems(new ToolbarItemLists())
                .withListRepository(new TemplateListRepository(this))
                .withResourceSource(new ResourceSource())
                .withRepository(new MediaDataSource() {
                    @Override
                    public List<ImageEntity> getAllImages() {
                        return AlbumManager.getInstance().getAllImages();
                    }

                    @Override
                    public List<ImageEntity> getGroupImages(GroupEntity groupEntity) {
                        return GroupManager.getSortedImages(groupEntity, DefaultValues.defaultLockStyle);
                    }

                    @Override
                    public List<GroupEntity> getAllGroups() {
                        // The extra group built below gets its count filled and is inserted at
                        // index 0, ahead of the default groups.
                        List<GroupEntity> list = GroupManager.getDefaultGroups(MyApplication.this);
                        GroupEntity groupEntity = new GroupEntity(14, MyApplication.this.getString(StringIds.defaultGroupName));
                        AlbumManager.getInstance().fillCount(groupEntity, DefaultValues.defaultLockStyle);
                        list.add(0, groupEntity);
                        return list;
                    }

                    @Override
                    public void updateImage(ImageEntity image, boolean shouldDismiss) {
                        if (image != null) {
                            BackgroundExecutor.getInstance().execute(() -> applyImageUpdate(image, shouldDismiss));
                        }
                    }

                    private static void applyImageUpdate(ImageEntity image, boolean shouldDismiss) {
                        // Private images are saved through the privacy album manager and others
                        // through AlbumManager, and only then are the change events posted.
                        if (image.isPrivate()) {
                            privacy.PrivacyAlbumManager.getInstance().saveEntity(image);
                        } else {
                            AlbumManager.getInstance().update(image);
                        }
                        EventBus.getInstance().post(ImageInfoChangeEvent.create(image, shouldDismiss));
                        EventBus.getInstance().post(DataChangeEvent.of(0));
                    }
                });
        MediaModule.setConfig(this, builder);
        // Read after ThemeRegistry was initialised above; the cast throws ClassCastException if
        // the current theme is not a ThemeColors.
        ThemeColors colors = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        TaskManager.getInstance()
                .setAccreditView(new AccreditView())
                .setProgressView(new ProgressDialogView())
                .setScopeAccreditView(new ScopeAccreditView());
        LocaleUtil.registerCheck(com.prisario.gallery.base.MyApplication::isSecureModeEnabled);
        // DefaultValues receives the stored settings here, once per onCreate.
        syncPreferencesToConfig();
        LocaleUtil.applyLocale(this);
        CountdownManager.getInstance().resumeTimer();
        ImageLoader.init(this);
        // Registered last, so foreground changes are tracked only after all the setup above has
        // run.
        AppContext.getInstance().setForegroundListener(this::onForegroundChanged);
    }
}
