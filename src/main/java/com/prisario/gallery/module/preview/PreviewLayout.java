/*
 * Shows a full-screen preview overlay that pages through a list of ImageEntity items with a
 * ViewPager2. It shows the current item's file name, date, time and address in top and bottom
 * control panels, and runs actions from buttons and popup menus, such as rotate, favorite, delete,
 * share, edit, move, rename and slide show. Each show method leads into bindData, which copies the
 * list, looks up the views once, builds the adapter and page callback, then registers with the
 * event bus; close hides the view, unregisters and restores the window. The items list and
 * currentIndex are shared by the click handler, the menu handler and the event subscribers, which
 * insert, remove or reorder items and then re-sync the pager and the info text. A main-thread
 * Handler runs a delayed automatic slide show that is rescheduled on each touch and cancelled when
 * focus is lost or the view closes.
 */
package com.prisario.gallery.module.preview;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringRes;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import adapter.PreviewPagerAdapter;
import app.album.AdsHelper;
import app.album.ImageSelection;
import app.gallery.actions.BrightnessUtil;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;
import base.BaseDialog;
import eventbus.Subscribe;
import data.BucketIds;
import device.DeviceUtil;
import app.dialog.AbstractPermissionDialog;
import app.dialog.AutoDismissDialog;
import app.dialog.GalleryDialogs;
import app.dialog.SettingsPromptDialog;
import app.dialog.TextEditDialog;
import event.AlbumChangeEvent;
import event.AlbumRefreshEvent;
import event.EventBus;
import event.CancelLockEvent;
import event.DataChangeEvent;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import event.EditInsertEvent;
import event.ImageInfoChangeEvent;
import event.LockPrivateEvent;
import event.PermissionEvent;
import event.PermissionEvent2;
import event.RotateImageEvent;
import event.SearchInsertEvent;
import event.SyncCallback;
import haptic.HapticHelper;
import privacy.PrivacyAlbumManager;
import option.ActionOption;
import permission.PermissionUtil;
import app.player.PlaybackController;
import app.player.SystemUiHelper;
import menu.AlbumMenu;
import menu.GroupMenu;
import menu.MenuItem;
import popup.MenuProvider;
import menu.PopupMenu;
import recent.PathTracker;
import skin.ThemeRegistry;
import slide.SlideHelper;
import subtitleevents.SubtitleDownloadEvent;
import app.ui.theme.ThemeColors;
import util.ColorUtils;
import util.DialogWindowHelper;
import util.EditTextUtil;
import util.FileNameUtil;
import util.SystemUtils;
import util.ToastUtil;
import events.VideoSubtitleChangeEvent;

import com.prisario.gallery.activity.DetailLabelActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.dragview.SlideUpLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the listener for its popup menus. Views,
 * activity and adapter stay null until one of the show methods has run bindData, so the other
 * public methods need a prior show call.
 */
public class PreviewLayout extends FrameLayout implements View.OnClickListener, PopupMenu.ActionMenuListener {
    /**
     * Becomes true once the automatic slide show has started, been locked, or been moved by the
     * slide helper, so slideRunnable starts at most once per attachPreview; attachPreview resets
     * it to false.
     */
    private boolean suppressed;
    /**
     * Index into items of the page being shown; onPageSelected updates it, and getCurrentEntity
     * re-syncs it from the pager and clamps it into range.
     */
    private int currentIndex;
    private boolean isLandscape = false;
    private ViewPager2 viewPager;
    private View topBar;
    private View bottomBar;
    private ViewGroup bottomPanel;
    private ViewGroup topPanel;
    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView dateText;
    private TextView timeText;
    private ImageView selectView;
    private ImageView favoriteView;
    private ImageView infoView;
    private View detailView;
    private TextView labelText;

    private PreviewPagerAdapter pagerAdapter;
    /**
     * Filled by bindData with the caller's elements, so removals here leave the caller's list
     * unchanged; getItems hands out this same live instance.
     */
    private final ArrayList<ImageEntity> items = new ArrayList<>();
    private BaseActivity activity;

    private View altTitleView;
    private boolean autoPlay;
    private boolean standalone;
    private GroupEntity group;
    private ImageSelection selectListener;
    /**
     * Upper bound for the automatic slide delay; keepScreenOn overwrites it with the system
     * screen-off timeout when the screen is kept on.
     */
    private int screenOffTimeout = 15;
    private boolean privacyMode;
    private SlideHelper slideHelper;
    private PopupMenu popupMenu;
    /**
     * Last horizontal insets applied to the bottom panel; onApplyInsets compares against them so
     * padding is only reset when the insets change.
     */
    private int paddingLeft;
    private int paddingRight = 0;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Bound to the main looper so slideRunnable touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts the show only when it has not yet auto-started and no slide show is running;
            // setting suppressed afterwards makes a later firing do nothing until attachPreview
            // runs again.
            if (!suppressed && (slideHelper == null || !slideHelper.isActive())) {
                startSlideShow();
                suppressed = true;
            }
        }
    };
    /**
     * Set just before a dialog or action is launched; onWindowFocusChanged reads and clears it on
     * the next focus loss to decide whether the top and bottom bars stay visible.
     */
    private boolean awaitingResult = false;

    private final View statusBarSpace;
    /**
     * Rebuilds the menu lists from the current entity each time a menu asks, so items reflect the
     * page shown at that moment.
     */
    private final MenuProvider menuProvider = new MenuProvider() {

        @Override
        public List<MenuItem> getMenuItems() {
            ImageEntity entity = getCurrentEntity();
            List<MenuItem> list = new ArrayList<>();
            // Wallpaper and shortcut entries are offered only for images that are not SVG.
            if (entity.isImage() && !FileUtils.isSvgEntity(entity)) {
                list.add(MenuItem.create(StringRes.setwallpaper));
            }
            // Renaming is offered only for items that are not private.
            if (!entity.isPrivate()) {
                list.add(MenuItem.create(StringRes.preview_rename));
            }
            list.add(MenuItem.create(StringRes.slide_show));
            if (entity.isImage() && !FileUtils.isSvgEntity(entity)) {
                list.add(MenuItem.create(StringRes.add_to_shortcut));
            }
            // Copy and title_ck are offered for items that are not private; onMenuItemClick sends
            // title_ck to MoveToAlbumActivity for such items.
            if (!entity.isPrivate()) {
                list.add(MenuItem.create(StringRes.action_copy));
                list.add(MenuItem.create(StringRes.title_ck));
                if (entity.isImage()) {
                    FileUtils.isSvgEntity(entity);
                }
            }
            // Private items with an empty title get move_to_privacy; with a title they get
            // title_ck and unlock. Example: a private video with a title yields slide_show,
            // title_ck, action_unlock, action_view and the name toggle.
            if (entity.isPrivate()) {
                if (TextUtils.isEmpty(entity.getTitle())) {
                    list.add(MenuItem.create(StringRes.move_to_privacy));
                } else {
                    list.add(MenuItem.create(StringRes.title_ck));
                    list.add(MenuItem.create(StringRes.action_unlock));
                }
            }
            if (!entity.isPrivate()) {
                TextUtils.isEmpty(entity.getTitle());
            }
            list.add(MenuItem.create(StringRes.action_view));
            // The toggle label follows the current setting: menu_no_name while names are shown,
            // menu_show_name otherwise.
            list.add(MenuItem.create(SettingsStore.getInstance().isDisplayFileName() ? StringRes.menu_no_name : StringRes.menu_show_name));
            return list;
        }

        @Override
        public List<MenuItem> getRotateItems() {
            // Handled in onMenuItemClick, where left is passed as 270 degrees, right as 90 and the
            // half turn as 180.
            List<MenuItem> list = new ArrayList<>();
            list.add(MenuItem.create(StringRes.rotate_left));
            list.add(MenuItem.create(StringRes.rotate_right));
            list.add(MenuItem.create(StringRes.rotate_180));
            return list;
        }
    };

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the layout and the status bar spacer are set up here; the other views are looked up
     * lazily in initViews on the first show.
     */
    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), ResourceIdsPrimary.layout_preview, this);
        statusBarSpace = findViewById(ResourceIds.status_bar_space);
        DialogWindowHelper.setupStatusBarSpace(statusBarSpace);
    }

    /**
     * The top panel stays untouched in select mode, where setupPager hides it. The background
     * takes the theme color, and the status bar is shown only in portrait.
     */
    private void showControls() {
        if (selectListener == null) {
            topPanel.setVisibility(VISIBLE);
        }
        bottomPanel.setVisibility(VISIBLE);
        ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        findViewById(ResourceIds.bg).setBackgroundColor(theme.getMode());
        if (isLandscape) {
            activity.hideStatusBar();
        } else {
            activity.showStatusBar();
        }
    }

    /**
     * The top panel becomes INVISIBLE and keeps its space while the bottom panel becomes GONE; the
     * background switches to the hidden-controls color.
     */
    private void hideControls() {
        if (selectListener == null) {
            topPanel.setVisibility(INVISIBLE);
        }
        bottomPanel.setVisibility(GONE);
        findViewById(ResourceIds.bg).setBackgroundColor(getResources().getColor(ColorRes.preview_hidden_bg));
        activity.hideStatusBar();
    }

    /**
     * Hiding only happens while this window has focus, so a tap while a dialog holds focus cannot
     * hide the controls; showing always happens.
     */
    public void toggleControls() {
        if (bottomPanel.getVisibility() == VISIBLE) {
            if (hasWindowFocus()) {
                hideControls();
            }
        } else {
            showControls();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public GroupEntity getGroup() {
        return group;
    }

    public ArrayList<ImageEntity> getItems() {
        return items;
    }

    /**
     * Creates the slide helper on first use, keeps the screen on, binds the whole list starting at
     * the current entity, hides both panels and cancels any pending automatic start so it cannot
     * fire a second time.
     */
    private void startSlideShow() {
        initSlideTouch();
        activity.hideStatusBar();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideHelper.bind(items, getCurrentEntity());
        slideHelper.start();
        bottomPanel.setVisibility(GONE);
        topPanel.setVisibility(GONE);
        handler.removeCallbacks(slideRunnable);
    }

    // Continues an edit action once storage access has been granted for the given request code
    public void onMenuAction(int event) {
        // These codes must match the ones onClick passes to DeviceUtil.requestAccess for the cut
        // and edit buttons. Code 2006 reads the pager position directly, while 2007 goes through
        // getCurrentEntity's clamping.
        if (event == 2006) {
            MediaActions.cutVideo(activity, items.get(viewPager.getCurrentItem()));
        } else if (event == 2007) {
            MediaActions.editImage(activity, getCurrentEntity());
        }
    }

    /**
     * A first back press stops a running slide show and keeps the preview open; the next one
     * closes it. Returns false only when the preview is already hidden, so the activity can handle
     * back itself.
     */
    public boolean handleBack() {
        if (slideHelper != null && slideHelper.isActive()) {
            lockSlideShow();
            return true;
        }
        if (getVisibility() == VISIBLE) {
            close();
            return true;
        }
        return false;
    }

    public void close() {
        setVisibility(GONE);
        // Pairs with the 1.0f set by attachPreview when the max-brightness setting is on.
        if (SettingsStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, -1f);
        }
        // The window and event-bus cleanup needs the activity that bindData stores.
        if (activity != null) {
            handler.removeCallbacks(slideRunnable);
            if (popupMenu != null) {
                popupMenu.onDismiss();
            }
            // Wrapped so a failure while unregistering does not stop the window state from being
            // restored below.
            try {
                EventBus.getInstance().unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.showStatusBar();
            activity.showNavigationBar();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            SystemUiHelper.setLayoutHideNavigation(activity, false);
            ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
            activity.applyNavigationBar(theme.getMode(), theme.isLight());
            // Dropping the helper makes the next slide show build a fresh one through
            // initSlideTouch.
            slideHelper = null;
            activity.dismissAllDialogs();
        }
    }

    public void resetBrightness() {
        if (getVisibility() == VISIBLE && SettingsStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, -1f);
        }
    }

    /**
     * Order: make visible, raise brightness, tint the select icon from the theme, schedule the
     * automatic slide show, give the search screen focus, then register for events.
     */
    protected void attachPreview() {
        setVisibility(VISIBLE);
        suppressed = false;
        SystemUiHelper.setLayoutHideNavigation(activity, true);
        if (SettingsStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, 1.0f);
        }
        ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        if (selectView != null) {
            ImageViewCompat.setImageTintList(selectView, ColorUtils.createColorStateList(
                    theme.getBaseColorValue(), theme.getSecondaryColor()
            ));
        }
        // Standalone previews are left out because bindData starts their slide show at once.
        if (!standalone) {
            scheduleAutoSlide();
        }
        // In SearchActivity the preview takes focus and the soft input is shown.
        if (activity instanceof SearchActivity) {
            requestFocus();
            EditTextUtil.showSoftInput(this, activity);
        }
        try {
            EventBus.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void raiseBrightness() {
        if (getVisibility() == VISIBLE && SettingsStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, 1f);
        }
    }

    /**
     * Has the side effect of closing the preview when the batch is too large: a count of 51 closes
     * and returns true, while 50 returns false and leaves the preview open.
     */
    private boolean isCountExceeded(int count) {
        if (count > 50) {
            close();
            return true;
        }
        return false;
    }

    /**
     * Preview tied to an album group; the group drives the filtering in the data subscribers.
     */
    public void showWithGroup(BaseActivity activity, List<ImageEntity> list, int position, GroupEntity group) {
        bindData(activity, list, position, null, group, false);
    }

    /**
     * Select-mode preview: the listener is told of selection toggles, and the top panel and info
     * buttons are hidden.
     */
    public void showWithListener(BaseActivity activity, List<ImageEntity> list, int position, ImageSelection listener) {
        bindData(activity, list, position, listener, null, false);
    }

    /**
     * Starts at the first item and goes straight into the slide show.
     */
    public void showStandalone(BaseActivity activity, List<ImageEntity> list, GroupEntity group) {
        bindData(activity, list, 0, null, group, true);
    }

    /**
     * Bars become INVISIBLE so the layout keeps their space; the navigation bar is shown only when
     * AdsHelper.adsEnabled is set.
     */
    public void hideBars() {
        if(AdsHelper.adsEnabled) {
            activity.showNavigationBar();
        }
        topBar.setVisibility(INVISIBLE);
        bottomBar.setVisibility(INVISIBLE);
    }

    /**
     * Needs an existing slideHelper; it is called from handleBack while a show runs and from the
     * slide gesture set up in initSlideTouch. Setting suppressed stops slideRunnable from
     * restarting the show.
     */
    public void lockSlideShow() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideHelper.stop();
        suppressed = true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Only a preview of private items closes on this event.
        if (privacyMode) {
            close();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Type 1 refreshes the info here and may also remove the item below when the group's album
        // id is 2.
        int type = event.type;
        if (type == 3) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (type == 1) {
            refreshInfo();
        }
        // These changes take the current item out of the shown list
        if (type == 8
                || type == 10
                || type == 7
                || type == 6
                || (type == 4 && group != null)
                || (type == 1 && group != null && group.getAlbumId() == 2)) {
            // For type 4 the item is kept when the group's album id is 2, 6, 3 or 8; every other
            // matching type removes the page at the pager's position. Example: items A, B, C with
            // B shown: removing B leaves A, C, and index 1 then shows C.
            if (type != 4
                    || group.getAlbumId() != 2 && group.getAlbumId() != 6
                    && group.getAlbumId() != 3 && group.getAlbumId() != 8) {
                items.remove(viewPager.getCurrentItem());
            }
            // An emptied list closes the preview; an AlbumRefreshEvent is posted first only when
            // there is no group.
            if (items.size() == 0) {
                if (group == null) {
                    EventBus.getInstance().post(new AlbumRefreshEvent());
                }
                close();
                return;
            }
            // currentIndex is kept, so the pager stays at the same position, which now holds the
            // next item; at index 0 the call is skipped.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            refreshInfo();
        }
        ImageEntity entity = event.getEntity();
        // Only group-less previews insert the entity here. The index is clamped to 0..size, the
        // entity goes in at that index and the index moves past it, so the same item stays in
        // view. Example: A, B with index 1, insert E gives A, E, B and index 2, still B.
        if (type == 5 && group == null && entity != null) {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (currentIndex > items.size()) {
                currentIndex = items.size();
            }
            items.add(currentIndex, entity);
            currentIndex++;
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        List<ImageEntity> list = event.getItems();
        // Only batches of 50 or fewer items pass this check; larger batches close the preview
        // instead.
        if (items != null && !isCountExceeded(list.size())) {
            // The current entity is remembered before the batch is removed and then found again by
            // indexOf. Example: A, B, C, D showing C, deleting A gives B, C, D and index 1. If the
            // current entity was itself deleted, the old index is kept.
            ImageEntity entity = items.get(currentIndex);
            items.removeAll(list);
            if (items.size() == 0) {
                close();
                return;
            }
            int position = items.indexOf(entity);
            if (position >= 0) {
                currentIndex = position;
            }
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            refreshInfo();
        }
    }

    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        List<ImageEntity> list = event.getItems();
        // Batches are only applied to a group preview whose bucket matches the first inserted
        // item's bucket; other previews ignore the batch except for the jump below.
        boolean isCurrentGroup = group != null && !list.isEmpty() && list.get(0).getBucketId() == group.getBucketId();
        ImageEntity jumpEntity = null;
        if (isCurrentGroup && items != null) {
            // Picks the last inserted item whose path equals the path PathTracker holds; that item
            // becomes the one to jump to.
            String path = PathTracker.getInstance().getPath();
            for (ImageEntity item : list) {
                if (item.getPath().equals(path)) {
                    jumpEntity = item;
                }
            }
            // As with deletion, only batches of 50 or fewer pass; larger ones close the
            // preview.
            if (!isCountExceeded(list.size())) {
                // Three placements: with a jump target the batch moves to the front and index 0 is
                // shown; with defaultFlag it is appended and the index is kept; otherwise it is
                // put in front and the index follows the item shown before. removeAll first keeps
                // equal entries from appearing twice.
                if (jumpEntity != null) {
                    items.removeAll(event.getItems());
                    items.addAll(0, event.getItems());
                    currentIndex = 0;
                } else if (DefaultValues.defaultFlag) {
                    items.addAll(event.getItems());
                } else {
                    ImageEntity entity = items.get(currentIndex);
                    items.removeAll(event.getItems());
                    items.addAll(0, event.getItems());
                    int position = items.indexOf(entity);
                    if (position >= 0) {
                        currentIndex = position;
                    }
                }
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
        // Runs whether or not the batch passed the count check, and is delayed 500 ms so the pager
        // has moved before the activity is told.
        if (jumpEntity != null) {
            final ImageEntity target = jumpEntity;
            viewPager.postDelayed(() -> updateActivityEntity(target), 500);
        }
    }

    private void updateActivityEntity(ImageEntity entity) {
        activity.onEntityUpdated(entity);
    }

    @Subscribe
    public void onEditDataInSync(SyncCallback callback) {
    }

    @Subscribe
    public void onEditInsert(EditInsertEvent event) {
        ImageEntity entity = event.getEntity();
        // A group with album id 7 accepts only the primary and secondary buckets; another group
        // accepts only its own bucket unless its album id is 3; without a group any entity passes.
        // A private preview also ignores entities that are not private.
        if (group != null && group.getAlbumId() == 7) {
            if (entity.getBucketId() != BucketIds.primary && entity.getBucketId() != BucketIds.secondary) {
                return;
            }
        } else if (group != null && entity.getBucketId() != group.getBucketId() && group.getAlbumId() != 3) {
            return;
        }
        if (privacyMode && !entity.isPrivate()) {
            return;
        }
        // An entity already present is put back at its last position and shown; a new one is
        // appended when defaultFlag is set or put first otherwise. For a non-insert, the entity is
        // moved to the current index, so an edited copy takes the shown slot.
        if (event.isInsert()) {
            int position = items.lastIndexOf(entity);
            items.remove(entity);
            if (position >= 0) {
                items.add(position, entity);
                currentIndex = position;
            } else if (DefaultValues.defaultFlag) {
                items.add(entity);
                currentIndex = items.size();
            } else {
                items.add(0, entity);
                currentIndex = 0;
            }
        } else {
            items.remove(entity);
            items.add(currentIndex, entity);
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
        // The 500 ms delay lets the pager settle before the activity and the info text are
        // updated.
        viewPager.postDelayed(() -> updateEntityDelayed(entity), 500);
    }

    private void updateEntityDelayed(ImageEntity entity) {
        activity.onEntityUpdated(entity);
        refreshInfo();
    }

    @Subscribe
    public void onImageInfoChange(ImageInfoChangeEvent event) {
        // The change applies only when its id matches the shown entity; title and path are copied
        // into the existing object, so every holder of that object sees the new values.
        ImageEntity oldEntity = getCurrentEntity();
        ImageEntity newEntity = event.getEntity();
        if (oldEntity.getId() == newEntity.getId()) {
            oldEntity.setTitle(newEntity.getTitle());
            oldEntity.setPath(newEntity.getPath());
            refreshInfo();
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        if (privacyMode) {
            activity.lockIfNeeded();
        }
    }

    /**
     * Callback given to the rename dialog; the info is redrawn whatever the flag says.
     */
    private void refreshOnCallback(boolean changed) {
        refreshInfo();
    }

    @Subscribe
    public void onPreviewRefresh(PermissionEvent event) {
        // Skipped until setupPager has built the adapter; otherwise open dialogs are dismissed and
        // every page is rebound.
        if (pagerAdapter != null) {
            activity.dismissAllDialogs();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPreviewRefresh(PermissionEvent2 event) {
        // Same handling as the other permission event.
        if (pagerAdapter != null) {
            activity.dismissAllDialogs();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted by the unlock menu action, among others; removes the item at the pager's position and
     * keeps the index, so the following item comes into view, closing when nothing is left.
     */
    @Subscribe
    public void onPrivacyChange(AlbumChangeEvent event) {
        if (!items.isEmpty()) {
            items.remove(viewPager.getCurrentItem());
        }
        if (items.size() == 0) {
            close();
            return;
        }
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        pagerAdapter.notifyDataSetChanged();
        refreshInfo();
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // Rotates whatever entity is shown when the event arrives.
        MediaActions.rotateImage(getCurrentEntity(), event.degrees);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        // Empty or null batches are ignored. When the batch goes in front, currentIndex moves by
        // its size to keep the same item shown: index 3 with 2 inserted becomes 5.
        if (items != null && event.getItems() != null && !event.getItems().isEmpty()) {
            if (DefaultValues.defaultFlag) {
                items.addAll(event.getItems());
            } else {
                items.addAll(0, event.getItems());
                currentIndex += event.getItems().size();
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Looks up the player's current entity in items and copies its subtitle over; the
        // case-insensitive path check is a second guard after the equality lookup.
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        int position = items.indexOf(entity);
        if (position > -1 && items.get(position).getPath().equalsIgnoreCase(entity.getPath())) {
            items.get(position).setSubtitle(entity.getSubtitle());
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        ImageEntity entity = PlaybackController.getInstance().getCurrentEntity();
        int position = items.indexOf(entity);
        if (position > -1 && items.get(position).getPath().equalsIgnoreCase(entity.getPath())) {
            items.get(position).setSubtitle(entity.getSubtitle());
        }
    }

    /**
     * Dispatches on the menu item's id, which is the string resource the menu entry was created
     * from.
     */
    @Override
    public void onMenuItemClick(MenuItem item, View anchor) {
        if (item.getId() == StringRes.select) {
            ArrayList<ImageEntity> list = new ArrayList<>();
            list.add(getCurrentEntity());
            // awaitingResult is set before each dialog or external action so the next focus loss
            // can decide how the bars look.
            awaitingResult = true;
            MediaActions.selectImagesWithCallback(activity, list, new ActionOption(true));
        } else if (item.getId() == StringRes.action_copy) {
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(getCurrentEntity());
            MoveToAlbumActivity.start(activity, entities, true);
        } else if (item.getId() == StringRes.title_ck) {
            ImageEntity currentEntity = getCurrentEntity();
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(currentEntity);
            if (currentEntity.isPrivate()) {
                MoveToPrivacyAlbumActivity.start(activity, entities);
            } else {
                MoveToAlbumActivity.start(activity, entities, false);
            }
        } else if (item.getId() == StringRes.slide_show) {
            startSlideShow();
        } else if (item.getId() == StringRes.preview_rotate) {
            // Keeping the new menu in popupMenu lets close dismiss it.
            popupMenu = new GroupMenu(activity, menuProvider, this);
            popupMenu.show(anchor);
        } else if (item.getId() == StringRes.rotate_left) {
            MediaActions.rotateImage(getCurrentEntity(), 270);
        } else if (item.getId() == StringRes.rotate_right) {
            MediaActions.rotateImage(getCurrentEntity(), 90);
        } else if (item.getId() == StringRes.rotate_180) {
            MediaActions.rotateImage(getCurrentEntity(), 180);
        } else if (item.getId() == StringRes.preview_rename) {
            ImageEntity entity = getCurrentEntity();
            // Phones get an option without bar views; other devices pass the top and bottom bars
            // so the action can manage them.
            ActionOption actionOption = SystemUtils.isPhone() ? new ActionOption(false) : new ActionOption(topBar, bottomBar, false);
            awaitingResult = true;
            GalleryDialogs.showRenameImageDialog(activity, entity, actionOption, this::refreshOnCallback);
        } else if (item.getId() == StringRes.subtitle_text || item.getId() == StringRes.change_subtitle_text) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            ActionOption actionOption = SystemUtils.isPhone() ? new ActionOption(true) : new ActionOption(topBar, bottomBar, false);
            awaitingResult = true;
            // The boolean is true for subtitle_text and false for change_subtitle_text.
            GalleryDialogs.showBatchRenameDialog(activity, list, item.getId() == StringRes.subtitle_text, null, actionOption);
        } else if (item.getId() == StringRes.setwallpaper) {
            awaitingResult = true;
            MediaActions.setWallpaperMiui(activity, getCurrentEntity(), new ActionOption(topBar, bottomBar, false));
        } else if (item.getId() == StringRes.add_to_shortcut) {
            MediaActions.createShortcut(activity, getCurrentEntity());
        } else if (item.getId() == StringRes.action_view) {
            MediaActions.viewImage(activity, getCurrentEntity());
        } else if (item.getId() == StringRes.action_unlock) {
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(getCurrentEntity());
            // The unlock item passes an empty album name to moveToAlbum; on success a toast and
            // an album change are posted, and the album change takes the item out of this preview.
            if (PrivacyAlbumManager.getInstance().moveToAlbum(entities, "")) {
                ToastUtil.showText(activity, activity.getString(StringRes.text_lock_success, 1));
                EventBus.getInstance().post(new AlbumChangeEvent());
            }
        } else if (item.getId() == StringRes.move_to_privacy) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.start(activity, list);
        } else if (item.getId() == StringRes.menu_no_name) {
            // The setting is saved first so updateTitleVisibility reads the new value.
            SettingsStore.getInstance().setDisplayFileName(false);
            updateTitleVisibility();
        } else if (item.getId() == StringRes.menu_show_name) {
            SettingsStore.getInstance().setDisplayFileName(true);
            updateTitleVisibility();
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped. An empty list shows a toast and closes, while an
        // out-of-range pager position only shows the toast and leaves the preview open.
        if (ClickGuard.isFastClick()) return;
        if (items.isEmpty()) {
            ToastUtil.show(activity, StringRes.no_picture);
            close();
            return;
        }
        int index = viewPager.getCurrentItem();
        if (index >= items.size() || index < 0) {
            ToastUtil.show(activity, StringRes.no_picture);
            return;
        }
        if (view.getId() == ResourceIds.preview_back) {
            close();
        } else if (view.getId() == ResourceIds.preview_rotate) {
            MediaActions.rotateImage(getCurrentEntity(), 90);
        } else if (view.getId() == ResourceIds.preview_favorite) {
            HapticHelper.getInstance().performFeedback(view);
            List<ImageEntity> list = new ArrayList<>(1);
            ImageEntity entity = items.get(index);
            list.add(entity);
            favoriteView.setSelected(entity.isFavorite());
            MediaActions.setHiddenWithToast(activity, list, !entity.isFavorite());
        } else if (view.getId() == ResourceIds.preview_info) {
            if (privacyMode) {
                DetailPrivacyActivity.start(activity, getCurrentEntity());
            } else {
                DetailLabelActivity.start(activity, getCurrentEntity());
            }
        } else if (view.getId() == ResourceIds.preview_more) {
            // The menu opens only while the bottom panel is visible; the slide timer is cancelled
            // while it is open and rescheduled when it is dismissed.
            if (bottomPanel.getVisibility() == VISIBLE) {
                popupMenu = new AlbumMenu(activity, menuProvider, this);
                popupMenu.show(view);
                popupMenu.setOnDismiss(this::scheduleAutoSlide);
                handler.removeCallbacks(slideRunnable);
            }
        } else if (view.getId() == ResourceIds.preview_remove) {
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(items.get(index));
            if (items.size() == 1) {
                activity.setLockEnabled(false);
            }
            // Four options are passed for cancel, confirm, failure and exception; only the confirm
            // one is built with true, and the cancel one stays open on click.
            ActionOption cancelAction = new ActionOption(topBar, bottomBar, false);
            cancelAction.setDismissOnClick(false);
            awaitingResult = true;
            ActionOption confirmAction = new ActionOption(topBar, bottomBar, true);
            ActionOption failAction = new ActionOption(topBar, bottomBar, false);
            ActionOption exceptionAction = new ActionOption(topBar, bottomBar, false);
            activity.requestPermissionsForAction(entities, null, cancelAction, confirmAction, failAction, exceptionAction);
        } else if (view.getId() == ResourceIds.preview_restore) {
            List<ImageEntity> entities = new ArrayList<>(1);
            entities.add(items.get(index));
            MediaActions.restoreFromTrash(activity, entities, null);
        } else if (view.getId() == ResourceIds.preview_cut) {
            // On Android 11 and later without all-files access, access is requested with code 2006
            // and the click ends; onMenuAction resumes the cut once access is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                DeviceUtil.requestAccess(activity, 2006, AdsHelper.adsEnabled);
                return;
            }
            MediaActions.cutVideo(activity, items.get(index));
        } else if (view.getId() == ResourceIds.preview_edit) {
            ImageEntity entity = getCurrentEntity();
            if (entity.isImage()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    DeviceUtil.requestAccess(activity, 2007, AdsHelper.adsEnabled);
                    return;
                }
                MediaActions.editImage(activity, entity);
            } else {
                MediaActions.openWithExternalEditor(activity, entity);
            }
        } else if (view.getId() == ResourceIds.preview_share) {
            ShareActivity.startWithEntity(activity, items, null, getCurrentEntity());
        } else if (view.getId() == ResourceIds.preview_delete) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(items.get(index));
            // awaitingResult is set only when no all-files access request is needed, that is below
            // Android 11 or when access is already granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || DeviceUtil.hasAllFilesAccess()) {
                awaitingResult = true;
            }
            ActionOption actionOption = new ActionOption(topBar, bottomBar, false);
            actionOption.setDismissOnClick(false);
            MediaActions.deleteImagesChecked(activity, list, null, actionOption);
        } else if (view.getId() == ResourceIds.preview_select) {
            // The new state is the opposite of the icon's current state; the listener is notified
            // before the icon is updated.
            boolean select = !selectView.isSelected();
            if (selectListener != null) {
                selectListener.setSelectedAndNotify(getCurrentEntity(), select);
            }
            selectView.setSelected(select);
        }
    }

    /**
     * Scheduled by setupPager 100 ms after binding on Android 14 and later when partial
     * visual-media permission is held. Closes if the preview was hidden meanwhile; otherwise shows
     * a permission dialog when the file cannot be read. Exceptions from the check are ignored.
     */
    private void checkFileReadable() {
        if (getVisibility() == GONE) {
            close();
            return;
        }
        ImageEntity entity = getCurrentEntity();
        try {
            if (!new File(entity.getPath()).canRead()) {
                awaitingResult = true;
                PreviewDialog dialog = new PreviewDialog(activity);
                dialog.setOptions(new ActionOption(false));
                dialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Permission dialog anchored to the bottom center of the screen.
     */
    class PreviewDialog extends AbstractPermissionDialog {

        PreviewDialog(Context context) {
            super(context);
        }

        @Override
        protected int getGravity() {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * Called by SlideHelper as it moves through items; setting suppressed stops the automatic
     * start from firing again, and the controls are shown with the new item.
     */
    private void scrollToEntity(ImageEntity entity) {
        suppressed = true;
        currentIndex = items.indexOf(entity);
        viewPager.setCurrentItem(currentIndex, false);
        showControls();
    }

    /**
     * Built once per slide helper; a slide gesture on the touch layout stops the running show
     * through lockSlideShow.
     */
    private void initSlideTouch() {
        if (slideHelper == null) {
            SlideTouchLayout slideLayout = findViewById(ResourceIds.slide_touch_layout);
            slideLayout.setOnSlideStart(this::lockSlideShow);
            slideHelper = new SlideHelper(activity, slideLayout, this::scrollToEntity);
        }
    }

    /**
     * Every touch restarts the idle countdown for the automatic slide show; an exception thrown
     * while dispatching is swallowed and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scheduleAutoSlide();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Runs only while visible, outside select mode, and with auto-slide enabled. Any pending run
     * is removed first so at most one is queued; the delay comes from the default slide time and
     * is capped by screenOffTimeout.
     */
    private void scheduleAutoSlide() {
        if (getVisibility() == VISIBLE && selectListener == null && SettingsStore.getInstance().isAutoSlide()) {
            handler.removeCallbacks(slideRunnable);
            long delay = DefaultValues.defaultAutoSlideTime * 1000;
            if (delay > screenOffTimeout) {
                delay = screenOffTimeout;
            }
            handler.postDelayed(slideRunnable, delay);
        }
    }

    /**
     * Pads the bottom panel with the side insets only when they change, and returns the insets
     * unconsumed so other views still get them.
     */
    private WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        if (bottomPanel != null && (insets.getSystemWindowInsetLeft() != paddingLeft
                || insets.getSystemWindowInsetRight() != paddingRight)) {
            paddingLeft = insets.getSystemWindowInsetLeft();
            paddingRight = insets.getSystemWindowInsetRight();
            bottomPanel.setPadding(paddingLeft, 0, paddingRight, 0);
        }
        return insets;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Needs the activity to read the display rotation, so nothing is applied before the first
        // show.
        if (activity != null) {
            applyMargins(insets.left, insets.right, activity.getWindowManager().getDefaultDisplay().getRotation());
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * Side margins apply only at 90 or 270 degrees of rotation and are reset to 0 otherwise.
     * Example: rotation 90 with insets 0 and 120 gives margins 0 and 120; rotating back to 0
     * clears them.
     */
    private void applyMargins(int left, int right, int rotation) {
        if (contentLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            if (params == null) {
                return;
            }
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                params.leftMargin = left;
                params.rightMargin = right;
            } else {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
            contentLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read again only while the preview is shown; the status bar is changed
        // only when the controls are showing, since hidden controls already keep it hidden.
        if (activity != null && getVisibility() == VISIBLE) {
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (bottomPanel.getVisibility() == VISIBLE) {
                if (isLandscape) {
                    activity.hideStatusBar();
                } else {
                    activity.showStatusBar();
                }
            }
            updateStatusBarVisibility();
        }
        if (slideHelper != null && slideHelper.isActive()) {
            slideHelper.refresh();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On focus gain the navigation bar is hidden, the automatic slide is rescheduled only when
        // a helper exists and is idle, and both bars are shown.
        if (hasWindowFocus) {
            if (getVisibility() == VISIBLE) {
                activity.hideNavigationBar();
            }
            if (slideHelper != null && !slideHelper.isActive()) {
                scheduleAutoSlide();
            }
            if (topBar != null) {
                topBar.setVisibility(VISIBLE);
                bottomBar.setVisibility(VISIBLE);
            }
        } else {
            if (topBar != null) {
                // On focus loss, a settings prompt or text edit dialog on top makes both bars
                // INVISIBLE.
                BaseDialog dialog = activity.getTopDialog();
                if (dialog instanceof SettingsPromptDialog
                        || dialog instanceof TextEditDialog) {
                    if(AdsHelper.adsEnabled) {
                        activity.showNavigationBar();
                    }
                    topBar.setVisibility(INVISIBLE);
                    bottomBar.setVisibility(INVISIBLE);
                }
            }
            // awaitingResult is consumed once: an AutoDismissDialog on top keeps the bars visible,
            // and anything else hides them. The slide timer is always cancelled while focus is
            // away.
            if (topBar != null && awaitingResult) {
                awaitingResult = false;
                if (activity.getTopDialog() instanceof AutoDismissDialog) {
                    topBar.setVisibility(VISIBLE);
                    bottomBar.setVisibility(VISIBLE);
                } else {
                    if(AdsHelper.adsEnabled) {
                        activity.showNavigationBar();
                    }
                    topBar.setVisibility(INVISIBLE);
                    bottomBar.setVisibility(INVISIBLE);
                }
            }
            handler.removeCallbacks(slideRunnable);
        }
    }

    /**
     * View lookups and click wiring happen once, guarded by viewPager being null. The rest runs on
     * every show: bars reset to visible, orientation re-read, and the title, date, time and
     * address visibility taken from the settings.
     */
    private void initViews() {
        if (viewPager == null) {
            viewPager = findViewById(ResourceIds.preview_pager);
            SlideUpLayout layout = findViewById(ResourceIds.slide_up_layout);
            layout.setOnSlideListener(new SlideUpLayout.OnSlideListener() {
                @Override
                public void onClose() {
                    PreviewLayout.this.close();
                }

                @Override
                public void onOpenDetail() {
                    if (privacyMode) {
                        DetailPrivacyActivity.start(activity, getCurrentEntity());
                    } else {
                        DetailLabelActivity.start(activity, getCurrentEntity());
                    }
                }
            });
            layout.setContent(findViewById(ResourceIds.bg), viewPager);
            topBar = findViewById(ResourceIds.preview_top_bar);
            bottomBar = findViewById(ResourceIds.preview_bottom_bar);
            bottomPanel = findViewById(ResourceIds.preview_bottom_panel);
            topPanel = findViewById(ResourceIds.preview_top_panel);
            contentLayout = findViewById(ResourceIds.preview_content);
            // Both panels are registered as targets of the slide-up layout.
            layout.addTarget(bottomPanel);
            layout.addTarget(topPanel);
            altTitleView = findViewById(ResourceIds.preview_title_hidden);
            titleText = findViewById(ResourceIds.preview_title);
            dateText = bottomPanel.findViewById(ResourceIds.preview_date);
            timeText = bottomPanel.findViewById(ResourceIds.preview_time);
            labelText = findViewById(ResourceIds.preview_address);
            findViewById(ResourceIds.preview_back).setOnClickListener(this);
            selectView = findViewById(ResourceIds.preview_select);
            selectView.setOnClickListener(this);
            favoriteView = findViewById(ResourceIds.preview_favorite);
            favoriteView.setOnClickListener(this);
            infoView = findViewById(ResourceIds.preview_info);
            infoView.setOnClickListener(this);
            detailView = findViewById(ResourceIds.preview_rotate);
            detailView.setOnClickListener(this);
            findViewById(ResourceIds.preview_remove).setOnClickListener(this);
            findViewById(ResourceIds.preview_restore).setOnClickListener(this);
            findViewById(ResourceIds.preview_cut).setOnClickListener(this);
            findViewById(ResourceIds.preview_edit).setOnClickListener(this);
            findViewById(ResourceIds.preview_delete).setOnClickListener(this);
            findViewById(ResourceIds.preview_share).setOnClickListener(this);
            findViewById(ResourceIds.preview_more).setOnClickListener(this);
        }
        topBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateStatusBarVisibility();
        updateTitleVisibility();
        dateText.setVisibility(SettingsStore.getInstance().isShowPicTime() ? VISIBLE : GONE);
        timeText.setVisibility(SettingsStore.getInstance().isShowPicTime() ? VISIBLE : GONE);
        labelText.setVisibility(SettingsStore.getInstance().isShowPicAddr() ? VISIBLE : GONE);
    }

    /**
     * Only standalone previews or ones with auto-slide on keep the screen on; if the system
     * timeout cannot be read, the previous screenOffTimeout is kept.
     */
    private void keepScreenOn() {
        if (standalone || SettingsStore.getInstance().isAutoSlide()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenOffTimeout = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new adapter is made on each show; the previous page callback is unregistered first so
     * callbacks do not pile up across shows.
     */
    private void setupPager() {
        if (items == null || items.isEmpty()) {
            close();
            return;
        }
        autoPlay = SettingsStore.getInstance().isAutoPlayVideo();
        keepScreenOn();
        pagerAdapter = new PreviewPagerAdapter(activity, items);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            private void refreshPrevious(int position) {
                pagerAdapter.refreshPage(position);
            }

            @Override
            public void onPageSelected(int position) {
                // The old index is captured before being overwritten, and its page refresh is
                // posted so it runs after the page change completes.
                int previousIndex = currentIndex;
                viewPager.post(() -> refreshPrevious(previousIndex));
                currentIndex = position;
                activity.onEntityUpdated(items.get(currentIndex));
                refreshInfo();
                playVideoIfNeeded();
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Privacy mode is decided from the first item only; it swaps remove for restore and hides
        // the favorite button.
        if (items.size() > 0) {
            if (items.get(0).isPrivate()) {
                findViewById(ResourceIds.preview_remove).setVisibility(GONE);
                findViewById(ResourceIds.preview_restore).setVisibility(VISIBLE);
                favoriteView.setVisibility(GONE);
                privacyMode = true;
            } else {
                findViewById(ResourceIds.preview_remove).setVisibility(VISIBLE);
                findViewById(ResourceIds.preview_restore).setVisibility(GONE);
                favoriteView.setVisibility(VISIBLE);
                privacyMode = false;
            }
        }
        // Select mode hides the top panel, favorite, info and rotate buttons and shows the select
        // button. Normal mode may start video playback for the first page.
        if (selectListener != null) {
            bottomPanel.setVisibility(VISIBLE);
            topPanel.setVisibility(GONE);
            favoriteView.setVisibility(GONE);
            infoView.setVisibility(GONE);
            selectView.setVisibility(VISIBLE);
            detailView.setVisibility(GONE);
        } else {
            bottomPanel.setVisibility(VISIBLE);
            selectView.setVisibility(GONE);
            detailView.setVisibility(VISIBLE);
            infoView.setVisibility(VISIBLE);
            playVideoIfNeeded();
        }
        showControls();
        activity.hideNavigationBar();
        refreshInfo();

        // On Android 14 and later, a partial media grant may leave some files unreadable, so
        // readability is checked shortly after binding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && PermissionUtil.hasPermissions(activity, BaseActivity.VISUAL_SELECTED_PERMISSIONS)) {
            viewPager.postDelayed(() -> checkFileReadable(), 100);
        }
    }

    /**
     * Order matters: the activity and items must be set before initViews and setupPager use them,
     * and attachPreview registers for events only after the pager exists. position must be a valid
     * index, since items.get throws otherwise, including for an empty list.
     */
    private void bindData(BaseActivity activity, List<ImageEntity> list, int position, ImageSelection listener, GroupEntity group, boolean standalone) {
        this.activity = activity;
        items.clear();
        items.addAll(list);
        currentIndex = position;
        this.activity.onEntityUpdated(items.get(currentIndex));
        selectListener = listener;
        this.group = group;
        this.standalone = standalone;
        initViews();
        setupPager();
        attachPreview();
        if (this.standalone) {
            startSlideShow();
        }
        // Side insets from this listener feed onApplyInsets, and the navigation bar is made
        // transparent over the preview.
        ViewCompat.setOnApplyWindowInsetsListener(PreviewLayout.this, (v, insets) -> onApplyInsets(v, insets));
        activity.getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Does nothing on an empty list. A dateTaken of 0 blanks the date and time.
     */
    private void refreshInfo() {
        if (!items.isEmpty()) {
            ImageEntity entity = getCurrentEntity();
            titleText.setText(FileNameUtil.getFileName(entity.getPath()));
            if (entity.getDateTaken() != 0) {
                dateText.setText(DateFormatter2.formatDate(entity.getDateTaken()));
                timeText.setText(DateFormatter2.formatTime(entity.getDateTaken()));
            } else {
                dateText.setText("");
                timeText.setText("");
            }
            if (!TextUtils.isEmpty(entity.getAddress())) {
                // Adds a space after each comma not already followed by whitespace: "Paris,France"
                // becomes "Paris, France", while "A, B" is unchanged.
                String address = entity.getAddress().replaceAll(",(?!\\s)", ", ");
                labelText.setText(address);
            } else {
                labelText.setText("");
            }
            // The rotate button shows only for images outside select mode.
            detailView.setVisibility(selectListener == null && entity.isImage() ? VISIBLE : GONE);
            favoriteView.setSelected(!entity.isFavorite());
            if (selectListener != null) {
                boolean selected = selectListener.isSelected(entity);
                selectView.setSelected(selected);
            }
            // Cut is shown only for items that are neither images nor private, and edit only for
            // images.
            topPanel.findViewById(ResourceIds.preview_cut).setVisibility(entity.isImage() || entity.isPrivate() ? GONE : VISIBLE);
            topPanel.findViewById(ResourceIds.preview_edit).setVisibility(entity.isImage() ? VISIBLE : GONE);
        }
    }

    /**
     * Exactly one of the file name and the alternate title view is visible at a time.
     */
    private void updateTitleVisibility() {
        if (SettingsStore.getInstance().isDisplayFileName()) {
            titleText.setVisibility(VISIBLE);
            altTitleView.setVisibility(GONE);
        } else {
            titleText.setVisibility(GONE);
            altTitleView.setVisibility(VISIBLE);
        }
    }

    private void updateStatusBarVisibility() {
        if (statusBarSpace != null) {
            // The status bar spacer is kept only in portrait.
            statusBarSpace.setVisibility(isLandscape ? GONE : VISIBLE);
        }
    }

    private void playVideoIfNeeded() {
        // Does nothing when auto-play is off or in standalone mode.
        if (!autoPlay || standalone) {
            return;
        }
        try {
            ImageEntity entity = items.get(currentIndex);
            // Opens the player only for a video while no slide show runs and the player status
            // type is not 2; the playlist is the adapter's items, starting at this entity.
            // Failures are logged and ignored.
            if ((slideHelper == null || !slideHelper.isActive())
                    && !entity.isImage() && PlaybackController.getInstance().getPlayerStatus().getType() != 2) {
                PlaybackController.getInstance().setPlaylist(pagerAdapter.getItems(), entity, 0);
                VideoPlayActivity.start(activity, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null: an empty list yields a fresh ImageEntity. Otherwise currentIndex is
     * re-synced from the pager and clamped, as a side effect: with 3 items and pager position 5,
     * the index becomes 2.
     */
    private ImageEntity getCurrentEntity() {
        if (items == null || items.isEmpty()) {
            return new ImageEntity();
        }
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= items.size()) {
            currentIndex = items.size() - 1;
        }
        return items.get(currentIndex);
    }
}
