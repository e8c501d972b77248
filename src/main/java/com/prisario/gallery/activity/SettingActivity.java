/*
 * Builds and runs a settings screen. initViews binds every switch and label from the layout.
 * refreshSettings then fills them from SettingsStore, VideoPreferences and the static fields of
 * DefaultValues, and registers for badge and session updates. Every tap goes through onStartClick,
 * which flips a switch and writes the matching store; some branches also post an EventBus message
 * or open a dialog whose callback rewrites a label. onResume re-reads the rows that depend on the
 * platform. onDestroy compares four flags snapshotted at setup with their current values and posts
 * change events only for the ones that moved.
 */
package com.prisario.gallery.activity;

import resources.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.view.ToolbarLayout;
import com.prisario.gallery.view.switchbutton.ColorSwitchButton;
import com.prisario.privacy.PrivacyPolicyActivity;

import app.player.VideoLayoutHelper;
import app.player.VideoPreferences;
import app.player.PlaybackController;

import app.dialog.ThemeColorDialog;
import app.dialog.DurationDialog;
import app.dialog.ColorChoiceDialog;
import app.dialog.ThemeSelectDialog;
import app.dialog.PermissionDialog;
import app.dialog.MessageDialog2;
import app.dialog.ColorPickerDialog;
import app.dialog.OptionPickerDialog;
import app.dialog.ColumnCountDialog;
import app.dialog.ThemeModeDialog;
import app.dialog.SleepTimerDialog;

import util.FileNameUtil;

import java.util.List;

import event.FolderDataEvent;
import event.EventBus;
import event.DataChangeEvent;
import event.SDLogoChangeEvent;
import event.HidePrivacyTabEvent;

import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.ClickGuard;

import app.gift.wall.GiftDataSource;

import app.ui.theme.ThemeColors;
import app.ui.theme.ThemeDefaults;
import theme.ThemeEvent;
import skin.ThemeRegistry;

import privacy.PrivacyPolicyConfig;
import language.LanguageManager;
import app.locale.LocaleUtil;
import data.AlbumManager;
import appwall.AppWallManager;
import feature.FeatureChecker;
import theme.TaskManager;
import executor.BackgroundExecutor;
import picker.PickerNames;
import device.DeviceUtil;
import session.SessionManager;
import session.SessionState;

/**
 * Implements Runnable so applyTrashTime can hand the activity itself to BackgroundExecutor.
 * Implements DataChangedListener so the instance registered with AppWallManager can be told to
 * refresh the scan badge.
 */
public class SettingActivity extends BaseActivity implements Runnable, GiftDataSource.DataChangedListener {
    /**
     * Receives the inflated layout. Every field must be bound here before refreshSettings runs,
     * because refreshSettings dereferences the switches and labels without null checks.
     */
    @Override
    protected void initViews(View mainView, Bundle savedInstanceState) {
        ToolbarLayout toolbarLayout = mainView.findViewById(R.id.activity_toolbar);
        toolbarLayout.setup(this, R.string.setting);
        scrollView = findViewById(R.id.scroll_view);
        // The ARC check uses the static helper below. On such devices the vertical scroll bar is
        // turned off.
        if (isArcDevice(this)) {
            scrollView.setVerticalScrollBarEnabled(false);
        }
        generalAutoPlayGifSwitch = (ColorSwitchButton) mainView.findViewById(R.id.setting_general_auto_play_gif_switch);
        showTimeSwitch = (ColorSwitchButton) mainView.findViewById(R.id.swich_show_time);
        showAddrSwitch = (ColorSwitchButton) mainView.findViewById(R.id.swich_show_addr);
        showLocationSwitch = (ColorSwitchButton) mainView.findViewById(R.id.swich_show_location);
        showSdLogoSwitch = (ColorSwitchButton) findViewById(R.id.show_sd_logo_switch);
        hidePrivacyTabSwitch = (ColorSwitchButton) findViewById(R.id.hide_privacy_tab_switch);
        // The SD-logo and hide-privacy-tab rows are removed when fewer than two storage volumes
        // exist or on ARC devices. Their switches are still bound and set by refreshSettings, only
        // hidden.
        if (FileNameUtil.getStorageVolumes(this).size() < 2 || isArcDevice(this)) {
            findViewById(R.id.show_sd_logo).setVisibility(View.GONE);
            findViewById(R.id.hide_privacy_tab).setVisibility(View.GONE);
        }
        rememberBrightnessSwitch = (ColorSwitchButton) findViewById(R.id.remember_brightness_switch);
        previewMaxBrightnessSwitch = (ColorSwitchButton) findViewById(R.id.preview_max_brightness_switch);
        permissionSwitch = (ColorSwitchButton) findViewById(R.id.switch_permission);
        autoPlayGifSwitch = (ColorSwitchButton) findViewById(R.id.switch_auto_play_gif);
        longPressSpeedSwitch = (ColorSwitchButton) findViewById(R.id.swich_long_press_speed);
        doubleTapSwitch = (ColorSwitchButton) findViewById(R.id.swich_double_tap);
        autoPlayVideoSwitch = (ColorSwitchButton) findViewById(R.id.swich_auto_play_video);
        autoPlayVideoMuteSwitch = (ColorSwitchButton) findViewById(R.id.swich_auto_play_video_mute);
        hideTrashSwitch = (ColorSwitchButton) findViewById(R.id.hide_trash_switch);
        slideExcludeGifSwitch = (ColorSwitchButton) findViewById(R.id.slide_exclude_gif_switch);
        hidePicSwitch = (ColorSwitchButton) mainView.findViewById(R.id.hide_pic_switch);
        hideVideoSwitch = (ColorSwitchButton) mainView.findViewById(R.id.hide_video_switch);
        manageFileSwitch = (ColorSwitchButton) findViewById(R.id.setting_manage_file_switch);
        // This switch is never loaded from a store. Its tap only launches the all-files access
        // request, so it always shows unselected.
        manageFileSwitch.setSelected(false);
        useEnglishSwitch = (ColorSwitchButton) mainView.findViewById(R.id.setting_general_use_english_switch);
        appWallSwitch = (ColorSwitchButton) mainView.findViewById(R.id.app_wall_switch);
        updateBadgeView = mainView.findViewById(R.id.app_settings_wall_update_badge);
        languageText = (TextView) findViewById(R.id.language_text);
        themeModeText = (TextView) findViewById(R.id.theme_mode_text);
        trashTimeText = (TextView) mainView.findViewById(R.id.trash_time_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        ratioText = (TextView) findViewById(R.id.ratio_text);
        orientationText = (TextView) findViewById(R.id.orientation_text);
        slideModeText = (TextView) findViewById(R.id.slide_mode_text);
        slideAnimText = (TextView) findViewById(R.id.slide_anim_text);
        slideTimeText = (TextView) mainView.findViewById(R.id.slide_time_text);
        autoSlideTimeLayout = mainView.findViewById(R.id.auto_slide_time_layout);
        autoSlideSwitch = (ColorSwitchButton) mainView.findViewById(R.id.auto_slide_switch);
        autoSlideTimeText = (TextView) mainView.findViewById(R.id.auto_slide_time_text);
        // The auto-slide seconds row and its divider are made visible here only when auto slide is
        // on. When it is off they keep whatever visibility the layout gives them.
        if (SettingsStore.getInstance().isAutoSlide()) {
            autoSlideTimeLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.auto_slide_time_divider).setVisibility(View.VISIBLE);
        }
        scanBadgeText = (TextView) findViewById(R.id.scan_badge);
        // Must follow all the findViewById bindings above, since refreshSettings reads every one
        // of these fields.
        refreshSettings();

        // Restoring is posted so it runs after the ScrollView has a measured size; before layout
        // both heights read as zero. For example, a saved 0.75 with 2000px of content and an 800px
        // viewport scrolls to 2000*0.75-800 = 700.
        if (savedInstanceState != null) {
            float percent = savedInstanceState.getFloat("scrollPercent", 0f);
            scrollView.post(() -> scrollToPercent(percent));
        }
    }

    /**
     * Shows or hides the duration and double-tap-forward rows together. refreshSettings and the
     * double-tap toggle both call it, so the rows always follow the switch state.
     */
    private void setDoubleTapGroupVisible(boolean visible) {
        findViewById(R.id.setting_general_duration).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.double_tap_forward_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps -1 to the never text and 0 to the immediately text; any other value fills a day or days
     * template. The singular/plural choice tests DefaultValues.defaultTrashTime rather than the
     * argument. applyTrashTime therefore stores the new time first, so that for time 1 the stored
     * 1 picks the singular form and for 30 the plural form.
     */
    private String formatTrashTime(int time) {
        if (time == -1) {
            return getString(R.string.setting_never);
        } else if (time == 0) {
            return getString(R.string.immediately);
        }
        return DefaultValues.defaultTrashTime < 2 ? getString(R.string.setting_trash_schedule_day, String.valueOf(time)) : getString(R.string.setting_trash_schedule_days, String.valueOf(time));
    }

    /**
     * Called only once, from initViews. It snapshots four DefaultValues flags for onDestroy, sets
     * every label and switch from the stores, and adds listeners to AppWallManager and
     * SessionManager. Labels are looked up by using a stored integer as an index into a
     * resource-id array, so a stored index outside that array throws.
     */
    private void refreshSettings() {
        // These snapshots are compared against the same DefaultValues fields in onDestroy. They
        // have to be taken here, before any click handler can change those fields.
        initialHidePic = DefaultValues.defaultHidePic;
        initialHideTrash = DefaultValues.defaultHideTrash;
        initialHideVideo = DefaultValues.defaultHideVideo;
        initialFirstOpen = DefaultValues.defaultFirstOpen;
        // The stored play loop type selects the ratio text and the stored resume type selects the
        // orientation text. refreshStorageOptions repeats both lookups on each resume.
        ratioText.setText(getString(VideoOverlayView.RATIO_TEXT_IDS[VideoPreferences.getInstance().getPlayLoopType()]));
        orientationText.setText(getString(VideoLayoutHelper.orientationIconIds[VideoPreferences.getInstance().getPlayResumeType()]));
        trashTimeText.setText(formatTrashTime(DefaultValues.defaultTrashTime));
        slideModeText.setText(getString(PickerNames.optionNames[SettingsStore.getInstance().getSlideMode()]));
        slideAnimText.setText(getString(PickerNames.colorNames[SettingsStore.getInstance().getSlideAnimType()]));
        slideTimeText.setText(String.format(getString(R.string.time_seconds), DefaultValues.defaultSlideTime));
        autoSlideTimeText.setText(String.format(getString(R.string.time_seconds), DefaultValues.defaultAutoSlideTime));
        // hideTrashSwitch shows isSlideExcludeVideo, and its click branch writes
        // setSlideExcludeVideo, so the switch and that key stay paired.
        hideTrashSwitch.setSelected(SettingsStore.getInstance().isSlideExcludeVideo());
        slideExcludeGifSwitch.setSelected(SettingsStore.getInstance().isSlideExcludeGif());
        autoSlideSwitch.setSelected(SettingsStore.getInstance().isAutoSlide());
        generalAutoPlayGifSwitch.setSelected(DefaultValues.defaultAutoPlayGif);
        showTimeSwitch.setSelected(SettingsStore.getInstance().isShowPicTime());
        showAddrSwitch.setSelected(SettingsStore.getInstance().isShowPicAddr());
        showLocationSwitch.setSelected(SettingsStore.getInstance().isShowLocation());
        // showSdLogoSwitch reads defaultFirstOpen, the same field its click branch writes and
        // onDestroy compares to post SDLogoChangeEvent. hidePrivacyTabSwitch likewise pairs with
        // defaultHideVideo.
        showSdLogoSwitch.setSelected(DefaultValues.defaultFirstOpen);
        hidePrivacyTabSwitch.setSelected(DefaultValues.defaultHideVideo);
        rememberBrightnessSwitch.setSelected(VideoPreferences.getInstance().isRememberBrightness());
        // autoPlayGifSwitch is paired with defaultUseEnglish; its click branch updates that same
        // field.
        autoPlayGifSwitch.setSelected(DefaultValues.defaultUseEnglish);
        previewMaxBrightnessSwitch.setSelected(SettingsStore.getInstance().isPreviewMaxBrightness());
        // The permission switch always appears unselected. Its tap only opens PermissionDialog and
        // never changes the switch.
        permissionSwitch.setSelected(false);
        longPressSpeedSwitch.setSelected(VideoPreferences.getInstance().isLongPressSpeedEnabled());
        boolean doubleTapEnabled = VideoPreferences.getInstance().isDoubleTapEnabled();
        doubleTapSwitch.setSelected(doubleTapEnabled);
        setDoubleTapGroupVisible(doubleTapEnabled);
        // The mute row and its companion view are shown only while auto play video is on. The
        // auto-play click branch applies the same rule when toggled.
        if (SettingsStore.getInstance().isAutoPlayVideo()) {
            autoPlayVideoSwitch.setSelected(true);
            findViewById(R.id.auto_play_video_mute_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_play_video_mute).setVisibility(View.VISIBLE);
        } else {
            autoPlayVideoSwitch.setSelected(false);
            findViewById(R.id.auto_play_video_mute_layout).setVisibility(View.GONE);
            findViewById(R.id.auto_play_video_mute).setVisibility(View.GONE);
        }
        autoPlayVideoMuteSwitch.setSelected(VideoPreferences.getInstance().isAutoPlayVideoMute());
        hidePicSwitch.setSelected(DefaultValues.defaultHidePic);
        hideVideoSwitch.setSelected(DefaultValues.defaultHideTrash);
        useEnglishSwitch.setSelected(SettingsStore.getInstance().isUseEnglish());
        appWallSwitch.setSelected(SessionManager.getInstance().isEnabled());
        // Registers for badge-count changes, which arrive through onDataChanged. The matching
        // removeListener runs in onDestroy.
        AppWallManager.getInstance().addListener(this);
        refreshScanBadge();
        // Each session state change shows or hides the update badge through updateBadgeVisibility.
        SessionManager.getInstance().addListener(this, state -> updateBadgeVisibility(state));
    }

    /**
     * Returns false for a null context. Otherwise it returns true only when the package manager
     * reports the ARC device-management feature. It is static so other code can make the same
     * check.
     */
    public static boolean isArcDevice(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    // The saved percent marks the bottom edge of the viewport within the content
    private void scrollToPercent(float percent) {
        // This reverses onSaveInstanceState: percent times the content height gives the saved
        // bottom edge, and subtracting the viewport height turns that into a top offset.
        // ScrollView.scrollTo clamps an offset outside the scroll range, such as a negative one
        // when the content is shorter than the viewport.
        int height = scrollView.getHeight();
        // A ScrollView holds a single child, so child 0 is the whole content whose height the
        // percent was taken against.
        int totalHeight = scrollView.getChildAt(0).getHeight();
        scrollView.scrollTo(0, (int) (totalHeight * percent - height));
    }

    /**
     * Bound once in initViews. Each click branch reads isSelected as the current state and flips
     * it, so the switch itself holds the live value between taps.
     */
    private ColorSwitchButton showTimeSwitch;
    private ColorSwitchButton showAddrSwitch;
    private ColorSwitchButton showLocationSwitch;
    private ColorSwitchButton hidePrivacyTabSwitch;
    private ColorSwitchButton showSdLogoSwitch;
    private ColorSwitchButton rememberBrightnessSwitch;
    private ColorSwitchButton autoPlayVideoSwitch;
    private ColorSwitchButton longPressSpeedSwitch;
    private ColorSwitchButton doubleTapSwitch;
    private ColorSwitchButton hidePicSwitch;
    private ColorSwitchButton hideVideoSwitch;
    private ColorSwitchButton manageFileSwitch;
    private ColorSwitchButton generalAutoPlayGifSwitch;
    private ColorSwitchButton autoSlideSwitch;
    private ColorSwitchButton useEnglishSwitch;
    private ColorSwitchButton appWallSwitch;
    private ColorSwitchButton hideTrashSwitch;
    private ColorSwitchButton slideExcludeGifSwitch;
    private ColorSwitchButton autoPlayGifSwitch;
    private ColorSwitchButton previewMaxBrightnessSwitch;
    private ColorSwitchButton permissionSwitch;
    private ColorSwitchButton autoPlayVideoMuteSwitch;
    /**
     * Visible only while auto slide is on. It is also a click target that opens the seconds dialog
     * in auto-slide mode.
     */
    private View autoSlideTimeLayout;
    /**
     * Shown while the session reports logged in and hidden otherwise.
     */
    private ImageView updateBadgeView;

    private TextView themeModeText;
    private TextView languageText;
    private ScrollView scrollView;
    private TextView trashTimeText;
    private TextView ratioText;
    private TextView orientationText;
    private TextView durationText;
    private TextView slideModeText;
    private TextView slideAnimText;
    private TextView slideTimeText;
    private TextView autoSlideTimeText;
    /**
     * Shows AppWallManager's badge count and is hidden when the count is zero. refreshScanBadge
     * null-checks it because the listener can fire independently of view setup.
     */
    private TextView scanBadgeText;

    /**
     * Casts the event to ThemeColors, so any other ThemeEvent type raises ClassCastException. It
     * pushes base, tertiary and secondary colors and the divider drawable into TaskManager, with a
     * ClickGuard source built for this activity.
     */
    @Override
    public void onThemeChanged(ThemeEvent event) {
        super.onThemeChanged(event);
        ThemeColors theme = (ThemeColors) event;
        TaskManager.getInstance().setSource(ClickGuard.create(this)).setBaseColor(theme.getBaseColorValue()).setTertiaryColor(theme.getTertiaryColor()).setSecondaryColor(theme.getSecondaryColor()).setDivider(theme.getDividerDrawable());
    }

    @Override
    protected boolean registersForEvents() {
        return true;
    }

    /**
     * Request code 2001 comes from the manage-file switch; any result re-runs
     * refreshStorageOptions so the rows follow whatever the user chose. Code 128 comes from the
     * language row, and the language dialog opens only if all-files access is now granted on API
     * 30 or higher. Any other code does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            refreshStorageOptions();
        } else if (requestCode == 128 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            showLanguageDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Listener callback that re-reads the badge count.
     */
    @Override
    public void onDataChanged() {
        refreshScanBadge();
    }

    /**
     * Posts an event only for flags that differ from their snapshot. For example, toggling
     * hide-pic from false to true and back leaves it equal to initialHidePic, so no
     * FolderDataEvent is sent. A change to either hide-pic or the hide-trash field produces a
     * single FolderDataEvent.
     */
    @Override
    protected void onDestroy() {
        if (initialFirstOpen != DefaultValues.defaultFirstOpen) {
            EventBus.getInstance().post(SDLogoChangeEvent.create());
        }
        if (initialHidePic != DefaultValues.defaultHidePic || initialHideTrash != DefaultValues.defaultHideTrash) {
            EventBus.getInstance().post(FolderDataEvent.create());
        }
        if (initialHideVideo != DefaultValues.defaultHideVideo) {
            // The display-file-name flag is cleared before HidePrivacyTabEvent is posted, so
            // anything reacting to the event already sees false.
            DefaultValues.defaultDisplayFileName = false;
            EventBus.getInstance().post(new HidePrivacyTabEvent());
        }
        // Removed before super.onDestroy, mirroring the addListener in refreshSettings.
        AppWallManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Runs on each resume because all-files access can be granted or revoked in system settings
     * while this screen is in the background. The labels are re-read at the same time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshStorageOptions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int viewportHeight = scrollView.getHeight();
            int totalHeight = scrollView.getChildAt(0).getHeight();
            if (totalHeight > 0) {
                outState.putFloat("scrollPercent", (float)(scrollY + viewportHeight) / totalHeight);
            }
        }
    }

    /**
     * Dispatches on view id after ClickGuard.isFastClick drops rapid repeat taps. Most toggle
     * branches take the inverse of the switch, return early if the store already holds it, and
     * then write the store and the switch. An id that matches no branch does nothing.
     */
    public void onStartClick(View view) {
        if (ClickGuard.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.show_photo_scan) {
            NewScanActivity.startMediaScan(this);
        } else if (id == R.id.scan_photo) {
            NewScanActivity.startPhotoScan(this);
        } else if (id == R.id.language_layout) {
            // On API 30 and above the language row needs all-files access. Without it, access is
            // requested with code 128 and onActivityResult opens the dialog once access is
            // granted.
            if (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()) {
                showLanguageDialog();
            } else {
                DeviceUtil.requestAllFilesAccess(this, 128);
            }
        } else {
            if (id == R.id.setting_general_auto_play_gif_switch) {
                boolean newState = !generalAutoPlayGifSwitch.isSelected();
                // This early return stops a tap whose value already matches the static field from
                // writing or posting anything again.
                if (DefaultValues.defaultAutoPlayGif == newState) return;
                DefaultValues.defaultAutoPlayGif = newState;
                SettingsStore.getInstance().setHideTrash(newState);
                view = generalAutoPlayGifSwitch;
                view.setSelected(newState);
                // This branch and the location branch post DataChangeEvent.of(0) after saving, so
                // other subscribers reload. The time and address branches post nothing.
                EventBus.getInstance().post(DataChangeEvent.of(0));
                return;
            } else if (id == R.id.swich_show_time) {
                boolean newState = !showTimeSwitch.isSelected();
                if (SettingsStore.getInstance().isShowPicTime() == newState) return;
                SettingsStore.getInstance().setShowPicTime(newState);
                view = showTimeSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.swich_show_addr) {
                boolean newState = !showAddrSwitch.isSelected();
                if (SettingsStore.getInstance().isShowPicAddr() == newState) return;
                SettingsStore.getInstance().setShowPicAddr(newState);
                view = showAddrSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.swich_show_location) {
                boolean newState = !showLocationSwitch.isSelected();
                if (SettingsStore.getInstance().isShowLocation() == newState) return;
                SettingsStore.getInstance().setShowLocation(newState);
                view = showLocationSwitch;
                view.setSelected(newState);
                EventBus.getInstance().post(DataChangeEvent.of(0));
                return;
            } else if (id == R.id.show_sd_logo_switch) {
                boolean newState = !showSdLogoSwitch.isSelected();
                if (DefaultValues.defaultFirstOpen == newState) return;
                DefaultValues.defaultFirstOpen = newState;
                SettingsStore.getInstance().setShowSdLogo(newState);
                view = showSdLogoSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.remember_brightness_switch) {
                // No early-return comparison here: the switch flips and the preference is written
                // on every tap.
                boolean newState = !rememberBrightnessSwitch.isSelected();
                rememberBrightnessSwitch.setSelected(newState);
                VideoPreferences.getInstance().setRememberBrightness(newState);
                return;
            } else if (id == R.id.switch_permission) {
                PermissionDialog.newInstance(this).show(getSupportFragmentManager(), PermissionDialog.class.getName());
                return;
            } else if (id == R.id.preview_max_brightness_switch) {
                boolean newState = !previewMaxBrightnessSwitch.isSelected();
                previewMaxBrightnessSwitch.setSelected(newState);
                SettingsStore.getInstance().setPreviewMaxBrightness(newState);
                return;
            } else if (id == R.id.switch_auto_play_gif) {
                boolean newState = !autoPlayGifSwitch.isSelected();
                if (DefaultValues.defaultUseEnglish == newState) return;
                DefaultValues.defaultUseEnglish = newState;
                SettingsStore.getInstance().setAutoPlayGif(newState);
                view = autoPlayGifSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.swich_long_press_speed) {
                boolean newState = !longPressSpeedSwitch.isSelected();
                longPressSpeedSwitch.setSelected(newState);
                VideoPreferences.getInstance().setLongPressSpeedEnabled(newState);
                return;
            } else if (id == R.id.swich_auto_play_video) {
                boolean newState = !autoPlayVideoSwitch.isSelected();
                autoPlayVideoSwitch.setSelected(newState);
                SettingsStore.getInstance().setAutoPlayVideo(newState);
                // The playback controller is muted only when auto play is on and the stored mute
                // preference is on. For example, auto play on with the mute preference off leaves
                // it unmuted, and turning auto play off always unmutes.
                PlaybackController.getInstance().setMuted(newState && VideoPreferences.getInstance().isAutoPlayVideoMute());
                findViewById(R.id.auto_play_video_mute_layout).setVisibility(newState ? View.VISIBLE : View.GONE);
                findViewById(R.id.auto_play_video_mute).setVisibility(newState ? View.VISIBLE : View.GONE);
                return;
            } else if (id == R.id.swich_auto_play_video_mute) {
                boolean newState = !autoPlayVideoMuteSwitch.isSelected();
                autoPlayVideoMuteSwitch.setSelected(newState);
                // Mute is applied to the controller at once, whatever the auto play state, and
                // then stored.
                PlaybackController.getInstance().setMuted(newState);
                VideoPreferences.getInstance().setAutoPlayVideoMute(newState);
                return;
            } else if (id == R.id.swich_double_tap) {
                boolean newState = !doubleTapSwitch.isSelected();
                doubleTapSwitch.setSelected(newState);
                VideoPreferences.getInstance().setDoubleTapEnabled(newState);
                setDoubleTapGroupVisible(newState);
                return;
            } else if (id == R.id.trash_time_layout) {
                // The chosen time goes through onTrashTimeSelected, which can ask for confirmation
                // before anything is applied.
                new SleepTimerDialog(this, time -> onTrashTimeSelected(time)).show();
                return;
            } else if (id == R.id.setting_general_ratio) {
                // For the ratio, orientation, duration, slide-mode, animation and theme-mode
                // dialogs, the callback only sets this screen's label text. This activity writes
                // no store for those choices.
                new ColorChoiceDialog(this, ratio -> setRatioText(ratio)).show();
                return;
            } else if (id == R.id.setting_general_orientation) {
                new ThemeSelectDialog(this, orientation -> setOrientationText(orientation)).show();
                return;
            } else if (id == R.id.setting_general_duration) {
                new DurationDialog(this, duration -> setDurationText(duration)).show();
                return;
            } else if (id == R.id.setting_slide_mode) {
                new OptionPickerDialog(this, mode -> setSlideModeText(mode)).show();
                return;
            } else if (id == R.id.setting_slide_anim_type) {
                new ColorPickerDialog(this, anim -> setSlideAnimText(anim)).show();
                return;
            } else if (id == R.id.setting_theme_mode) {
                new ThemeModeDialog(this, mode -> setThemeModeText(mode)).show();
                return;
            } else if (id == R.id.hide_pic_switch) {
                boolean newState = !hidePicSwitch.isSelected();
                if (DefaultValues.defaultHidePic == newState) return;
                DefaultValues.defaultHidePic = newState;
                SettingsStore.getInstance().setHidePic(newState);
                view = hidePicSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.hide_video_switch) {
                boolean newState = !hideVideoSwitch.isSelected();
                if (DefaultValues.defaultHideTrash == newState) return;
                DefaultValues.defaultHideTrash = newState;
                SettingsStore.getInstance().setHideVideo(newState);
                view = hideVideoSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.hide_privacy_tab_switch) {
                boolean newState = !hidePrivacyTabSwitch.isSelected();
                if (DefaultValues.defaultHideVideo == newState) return;
                DefaultValues.defaultHideVideo = newState;
                SettingsStore.getInstance().setHidePrivacyTab(newState);
                view = hidePrivacyTabSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.setting_manage_file_switch) {
                // Below API 30 the tap does nothing. On API 30 and above the result comes back
                // with code 2001 and refreshes the storage rows.
                if (Build.VERSION.SDK_INT >= 30) {
                    DeviceUtil.requestAllFilesAccess(this, 2001);
                }
                return;
            } else if (id == R.id.setting_slide_time) {
                // false updates slideTimeText and true updates autoSlideTimeText through
                // setSlideTimeText.
                showSlideTimeDialog(false);
                return;
            } else if (id == R.id.auto_slide_time_layout) {
                showSlideTimeDialog(true);
                return;
            } else if (id == R.id.hide_trash_switch) {
                boolean newState = !hideTrashSwitch.isSelected();
                if (SettingsStore.getInstance().isSlideExcludeVideo() == newState) return;
                SettingsStore.getInstance().setSlideExcludeVideo(newState);
                view = hideTrashSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.slide_exclude_gif_switch) {
                boolean newState = !slideExcludeGifSwitch.isSelected();
                if (SettingsStore.getInstance().isSlideExcludeGif() == newState) return;
                SettingsStore.getInstance().setSlideExcludeGif(newState);
                view = slideExcludeGifSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.auto_slide_switch) {
                boolean newState = !autoSlideSwitch.isSelected();
                if (SettingsStore.getInstance().isAutoSlide() == newState) return;
                SettingsStore.getInstance().setAutoSlide(newState);
                View layout = autoSlideTimeLayout;
                // The seconds row and its divider follow the new state, the same rule initViews
                // applies at startup.
                if (newState) {
                    layout.setVisibility(View.VISIBLE);
                    findViewById(R.id.auto_slide_time_divider).setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                    findViewById(R.id.auto_slide_time_divider).setVisibility(View.GONE);
                }
                view = autoSlideSwitch;
                view.setSelected(newState);
                return;
            } else if (id == R.id.setting_general_use_english_switch) {
                boolean newState = !useEnglishSwitch.isSelected();
                // The date formatter is reset on every tap, even when the stored value already
                // matches. The locale is re-applied only when the value actually changes.
                DateFormatter2.reset();
                if (SettingsStore.getInstance().isUseEnglish() != newState) {
                    SettingsStore.getInstance().setUseEnglish(newState);
                    useEnglishSwitch.setSelected(newState);
                    LocaleUtil.applyLocale(this);
                }
                return;
            } else if (id == R.id.app_wall_switch) {
                // No early-return comparison: every tap flips the switch and writes
                // SessionManager's enabled flag.
                boolean newState = !appWallSwitch.isSelected();
                appWallSwitch.setSelected(newState);
                SessionManager.getInstance().setEnabled(newState);
                return;
            } else if (id == R.id.session_manager_login) {
                SessionManager.getInstance().login(this);
                return;
            } else if (id == R.id.appWall) {
                AppWallManager.getInstance().showAppWall(this);
                return;
            } else if (id == R.id.privacy_policy_layout) {
                // Theme colors are read from ThemeRegistry at tap time, so the policy page matches
                // the theme active at that moment.
                PrivacyPolicyActivity.start(this, new PrivacyPolicyConfig().setUrl("https://policy.example/gallery/AppPrivacy.html").setUrlCn("https://policy.example/gallery/AppPrivacy_cn.html").setBackground(new ColorDrawable(ThemeRegistry.getInstance().getTheme().getBaseColorValue())).setTitleColor(ThemeRegistry.getInstance().getTheme().getBaseDrawable()).setLinkColor(ThemeRegistry.getInstance().getTheme().getAccentColor()).setButtonBackground(ThemeRegistry.getInstance().getTheme().getSecondaryColor()).setButtonTextColor(ThemeRegistry.getInstance().getTheme().getBaseColorValue()).setTitle(getString(R.string.privacy_policy)));
                return;
            }
        }
    }

    /**
     * Choosing 0 (immediately) while the trash list is non-empty asks for confirmation first. Any
     * other time, or a null or empty trash list, is applied directly.
     */
    private void onTrashTimeSelected(int time) {
        List albums = AlbumManager.getInstance().getTrashList();
        if (time == 0 && albums != null && !albums.isEmpty()) {
            new MessageDialog2(this, getString(R.string.sleep_timer_confirm), getString(R.string.confirm), view -> onColumnCountConfirmed(time, view)).show();
        } else {
            applyTrashTime(time);
        }
    }

    /**
     * Confirmation callback from MessageDialog2. The clicked view is ignored and only the captured
     * time is used.
     */
    private void onColumnCountConfirmed(int time, View view) {
        applyTrashTime(time);
    }

    /**
     * The order matters: the static field is set first so formatTrashTime picks its plural form
     * from the new value. The value is persisted next, and then this activity is queued on
     * BackgroundExecutor, where run() purges expired items.
     */
    private void applyTrashTime(int time) {
        DefaultValues.defaultTrashTime = time;
        SettingsStore.getInstance().setTrashTime(time);
        trashTimeText.setText(formatTrashTime(time));
        BackgroundExecutor.getInstance().execute(this);
    }

    /**
     * Runs on the executor thread. It reads the trash list there and then hands the list to the UI
     * thread for the purge.
     */
    @Override
    public void run() {
        List albums = AlbumManager.getInstance().getTrashList();
        runOnUiThread(() -> applyStorageVolumes(albums));
    }

    /**
     * Runs on the UI thread with the list captured in run.
     */
    private void applyStorageVolumes(List albums) {
        purgeTrash(albums);
    }

    private void purgeTrash(List albums) {
        // Uses this activity as the context, so only items present when run read the list are
        // passed in.
        MediaActions.purgeExpiredTrash(this, albums, null);
    }

    private void setRatioText(String ratio) {
        ratioText.setText(ratio);
    }

    private void setOrientationText(String orientation) {
        orientationText.setText(orientation);
    }

    private void setDurationText(int seconds) {
        durationText.setText(getString(R.string.time_seconds, seconds));
    }

    private void setSlideModeText(String mode) {
        slideModeText.setText(mode);
    }

    private void setSlideAnimText(String anim) {
        slideAnimText.setText(anim);
    }

    private void setThemeModeText(String mode) {
        themeModeText.setText(mode);
    }

    private void setLanguageText(String lang) {
        languageText.setText(lang);
    }

    /**
     * String.valueOf never returns an empty string, so the first check always passes. The "0"
     * prefix test rejects only the value 0, since other non-negative ints have no leading zero; a
     * negative value starts with "-" and is accepted. For example, 5 sets "5"-based text and 0
     * leaves the label unchanged.
     */
    private void setSlideTimeText(boolean isAutoSlide, int seconds) {
        String timeStr = String.valueOf(seconds);
        if (!TextUtils.isEmpty(timeStr) && !timeStr.startsWith("0")) {
            if (isAutoSlide) {
                autoSlideTimeText.setText(String.format(this.getString(R.string.time_seconds), seconds));
            } else {
                slideTimeText.setText(String.format(getString(R.string.time_seconds), seconds));
            }
        }
    }

    /**
     * Entry point for other screens to open settings.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * A count of 0 hides the badge, but its text is still set to "0".
     */
    private void refreshScanBadge() {
        if (scanBadgeText != null) {
            int count = AppWallManager.getInstance().getBadgeCount();
            scanBadgeText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            scanBadgeText.setText(String.valueOf(count));
        }
    }

    /**
     * Reached either directly from the language row or after access is granted through
     * onActivityResult code 128. The dialog's callback only sets the language label.
     */
    private void showLanguageDialog() {
        new ThemeColorDialog(this, lang -> setLanguageText(lang)).show();
    }

    /**
     * Below API 30, or on a device DeviceUtil marks special, the all-files row is hidden, the
     * manage-file and trash-time rows are shown, and the general auto-play-GIF switch is resynced.
     * Otherwise the visibility is reversed. The labels are then re-read from their stores. The
     * login and app-wall rows are hidden whenever FeatureChecker reports the feature available.
     */
    private void refreshStorageOptions() {
        if (Build.VERSION.SDK_INT < 30 || DeviceUtil.isSpecialDevice()) {
            findViewById(R.id.all_files_access_layout).setVisibility(View.GONE);
            findViewById(R.id.all_files_access_divider).setVisibility(View.GONE);
            findViewById(R.id.setting_manage_file).setVisibility(View.VISIBLE);
            findViewById(R.id.trash_time_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.trash_time_layout).setVisibility(View.VISIBLE);
            generalAutoPlayGifSwitch.setSelected(DefaultValues.defaultAutoPlayGif);
        } else {
            findViewById(R.id.all_files_access_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.all_files_access_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_manage_file).setVisibility(View.GONE);
            findViewById(R.id.trash_time_divider).setVisibility(View.GONE);
            findViewById(R.id.trash_time_layout).setVisibility(View.GONE);
        }
        // The stored language index selects a name resource. As with the other lookups here, an
        // index outside nameResIds throws.
        languageText.setText(getString(themecolor.ThemeColors.nameResIds[LanguageManager.getInstance().getLanguageIndex()]));
        themeModeText.setText(getString(ThemeDefaults.colorIds[SettingsStore.getInstance().getThemeMode()]));
        ratioText.setText(getString(VideoOverlayView.RATIO_TEXT_IDS[VideoPreferences.getInstance().getPlayLoopType()]));
        orientationText.setText(getString(VideoLayoutHelper.orientationIconIds[VideoPreferences.getInstance().getPlayResumeType()]));
        // The duration label shows VideoPreferences' fast-forward seconds on each resume, covering
        // values written outside this screen.
        durationText.setText(String.format(getString(R.string.time_seconds), VideoPreferences.getInstance().getFastForwardTime()));
        if (FeatureChecker.isAvailable(this)) {
            findViewById(R.id.session_manager_login_layout).setVisibility(View.GONE);
            findViewById(R.id.appWallLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.session_manager_login_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.appWallLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is passed both to the dialog and to the callback, so the chosen seconds land on the
     * label that opened it.
     */
    private void showSlideTimeDialog(boolean autoSlide) {
        new ColumnCountDialog(this, autoSlide, seconds -> setSlideTimeText(autoSlide, seconds)).show();
    }

    /**
     * Snapshots taken in refreshSettings and read only by onDestroy to decide which change events
     * to post.
     */
    private boolean initialHidePic;
    private boolean initialHideTrash;
    private boolean initialHideVideo;
    private boolean initialFirstOpen;

    /**
     * Called for each SessionManager state change. The update badge is visible only while logged
     * in.
     */
    private void updateBadgeVisibility(SessionState state) {
        boolean loggedIn = state.isLoggedIn();
        updateBadgeView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }
}
