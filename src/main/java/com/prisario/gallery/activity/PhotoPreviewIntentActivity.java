/*
 * Shows the image passed in a view intent's data URI in a swipeable pager, with top and bottom
 * bars, popup menus and per-image actions. initViews finds the views and wires the listeners, then
 * loadIntentData hands this activity to a background executor. run resolves the URI, loads the
 * images of its bucket and posts showList, which fills the shared entities list and sets up the
 * pager adapter. The pager callback keeps currentIndex and the header text in step with the
 * visible page, and onDataChange removes or refreshes pages when the bus reports changes.
 */
package com.prisario.gallery.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.Colors;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;
import app.ui.theme.ThemeColors;
import app.player.SystemUiHelper;
import app.album.AdLauncher;
import app.album.GroupManager;
import app.gallery.actions.BrightnessUtil;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import adapter.ImagePagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import app.util.ActivityUtils;
import util.FileNameUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import skin.ThemeRegistry;
import data.AlbumManager;

import eventbus.Subscribe;

import event.DataChangeEvent;

import menu.AlbumMenu;
import menu.MenuItem;
import menu.MenuItemFactory;
import menu.PopupMenu;
import menu.RotateMenu;

import executor.BackgroundExecutor;

/**
 * The activity is also the Runnable that loadIntentData passes to the executor; run only reads and
 * builds data and posts view work back through runOnUiThread.
 */
public class PhotoPreviewIntentActivity extends BaseActivity implements PopupMenu.ActionMenuListener, Runnable {

    private ViewPager2 pager;
    private TextView titleView;
    private TextView dateView;
    private TextView sizeView;
    private TextView descriptionView;
    private View bottomView;
    private ViewGroup topLayout;

    private ViewGroup bottomLayout;

    /**
     * The same list instance is passed to ImagePagerAdapter and is cleared and refilled in place,
     * never replaced.
     */
    private final ArrayList<ImageEntity> entities = new ArrayList<>();
    private ImagePagerAdapter adapter;
    private boolean landscape = false;
    /**
     * run sets this before the adapter exists so setupAdapter can open at the intent's image;
     * after that the page callback and getCurrentEntity rewrite it from the pager.
     */
    private int currentIndex = 0;

    /**
     * Shown in place of titleView when file names are hidden; the two are never visible together.
     */
    private View fallbackView;
    /**
     * Kept in a field because run reads it later on the background thread.
     */
    private Uri dataUri;

    /**
     * Overflow items come from the shared factory; the per-image items are built in
     * getPrimaryItems.
     */
    @Override
    public List getSecondaryItems() {
        return MenuItemFactory.createItems();
    }

    /**
     * Rotate is offered for any image, while set-as and shortcut are left out for GIF and SVG
     * images, and details is always last; a GIF therefore gets rotate and details only.
     */
    @Override
    public List getPrimaryItems() {
        ImageEntity entity = getCurrentEntity();
        List list = new ArrayList<>();
        if (entity.isImage()) {
            list.add(MenuItem.create(Strings.action_rotate_to));
        }
        if (entity.isImage() && !FileUtils.isGifPath(entity.getPath()) && !FileUtils.isSvgEntity(entity)) {
            list.add(MenuItem.create(Strings.action_set_as));
            list.add(MenuItem.create(Strings.action_create_shortcut));
        }
        list.add(MenuItem.create(Strings.details));
        return list;
    }

    /**
     * The rotate-to item opens a RotateMenu with this as its listener, so its left, right and 180
     * choices come back into this same method as 270, 90 and 180 degrees.
     */
    @Override
    public void onMenuItemClick(MenuItem item, View view) {
        if (item.getId() == Strings.action_rotate_to) {
            new RotateMenu(this, 1, this).show(view);
        } else if (item.getId() == Strings.action_rotate_left) {
            MediaActions.rotateImage(getCurrentEntity(), 270);
        } else if (item.getId() == Strings.action_rotate_right) {
            MediaActions.rotateImage(getCurrentEntity(), 90);
        } else if (item.getId() == Strings.action_rotate_180) {
            MediaActions.rotateImage(getCurrentEntity(), 180);
        } else if (item.getId() == Strings.action_set_as) {
            MediaActions.setWallpaper(this, getCurrentEntity());
        } else if (item.getId() == Strings.action_create_shortcut) {
            MediaActions.createShortcut(this, getCurrentEntity());
        } else if (item.getId() == Strings.details) {
            MediaActions.viewImage(this, getCurrentEntity());
        }
    }


    /**
     * ClickGuard drops rapid repeat taps, and back is handled before the image check in
     * onActionClick so it still works when nothing valid was loaded.
     */
    public void onStartClick(View view) {
        if (ClickGuard.isFastClick()) return;
        if (view.getId() == Ids.iv_back) {
            onBackPressed();
            return;
        } else onActionClick(view);
    }

    private void onActionClick(View view) {
        if (!hasValidImage()) {
            ToastUtil.show(this, Strings.no_image);
            return;
        }
        int id = view.getId();
        if (id == Ids.action_ic_magic_edit) {
            ImageEntity entity = getCurrentEntity();
            if (entity.isImage()) {
                MediaActions.editImage(this, getCurrentEntity());
            } else {
                MediaActions.openWithExternalEditor(this, entity);
            }
        } else if (id == Ids.action_share) {
            MediaActions.shareImage(this, getCurrentEntity());
        } else if (id == Ids.action_delete) {
            // deleteImages takes a list, so the single current image is wrapped in a one-item
            // list.
            ArrayList list = new ArrayList(1);
            list.add(getCurrentEntity());
            MediaActions.deleteImages(this, list, null);
        } else if (id == Ids.action_detail_info) {
            DetailPreviewActivity.start(this, getCurrentEntity());
        } else if (id == Ids.action_more && topLayout.getVisibility() == View.VISIBLE) {
            new AlbumMenu(this, this).show(view);
        }
    }


    /**
     * Called once on the UI thread with the loaded list; the page callback is registered after the
     * first setCurrentItem, which is why updateInfo is called explicitly at the end for the
     * opening page.
     */
    private void setupAdapter(List list) {
        entities.clear();
        entities.addAll(list);
        adapter = new ImagePagerAdapter(this, entities);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateInfo();
            }
        });

        // Flips the bars from their layout state; with no valid image toggleControls always hides
        // them.
        toggleControls();
        updateInfo();
        // Without a valid image the overflow has no album actions to offer, so its button is
        // removed.
        if (!hasValidImage()) {
            findViewById(Ids.action_more).setVisibility(View.GONE);
        }
    }

    /**
     * Get the current entity.
     */
    private ImageEntity getCurrentEntity() {
        currentIndex = pager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        return (currentIndex < 0 || currentIndex >= entities.size())
                ? entities.get(0) : entities.get(currentIndex);
    }

    /**
     * Update image information.
     */
    private void updateInfo() {
        // An empty list means loading has not finished or every image was removed, so the header
        // is left as it is.
        if (entities.size() == 0) return;
        ImageEntity entity = getCurrentEntity();
        titleView.setText(FileNameUtil.getFileName(entity.getPath()));
        // A taken date of 0 clears both fields; otherwise dateView gets the date part and sizeView
        // the time part of the same value.
        if (entity.getDateTaken() != 0) {
            dateView.setText(DateFormatter2.formatDate(entity.getDateTaken()));
            sizeView.setText(DateFormatter2.formatTime(entity.getDateTaken()));
        } else {
            dateView.setText("");
            sizeView.setText("");
        }

        // Blank labels clear the view so the previous page's text does not remain.
        if (!TextUtils.isEmpty(entity.getLabel())) {
            descriptionView.setText(entity.getLabel());
        } else {
            descriptionView.setText("");
        }
    }


    private void updateTitleVisibility() {
        if (SettingsStore.getInstance().isDisplayFileName()) {
            titleView.setVisibility(View.VISIBLE);
            fallbackView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            fallbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first entity's bucket id is checked; run produces either one bare entity or the
     * images of a single bucket.
     */
    private boolean hasValidImage() {
        return entities != null && entities.size() != 0 && entities.get(0).getBucketId() != 0;
    }

    /**
     * The bottom view is hidden in landscape and shown in portrait.
     */
    private void updateBottomVisibility() {
        if (bottomView != null) {
            bottomView.setVisibility(this.landscape ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Toggle control display.
     */
    public void toggleControls() {
        if (topLayout.getVisibility() == View.VISIBLE || !hasValidImage()) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            pager.setBackgroundColor(getResources().getColor(Colors.black));

            hideStatusBar();
        } else {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
            pager.setBackgroundColor(theme.getMode());


            if (!landscape) {
                showStatusBar();
            } else {
                hideStatusBar();
            }
        }
    }


    /**
     * Find entity index.
     */
    private int findEntityIndex(ImageEntity entity, List<ImageEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(entity.getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Load the intent data.
     */
    private void loadIntentData() {
        dataUri = getIntent().getData();
        if (dataUri == null) {
            ToastUtil.show(this, Strings.unsupported_image);
            AndroidUtil.end(this);
            return;
        }
        BackgroundExecutor.getInstance().execute(this);
    }

    /**
     * Resolves the intent URI in the background and loads the images of its bucket.
     */
    @Override
    public void run() {
        List list = new ArrayList<>();
        ImageEntity entity = GroupManager.getImageEntityFromUri(this, dataUri);
        if (entity == null) {
            entity = new ImageEntity();
            entity.setPath(dataUri.toString());
            entity.setMediaType(1);
            list.add(entity);
        } else {
            if (AlbumManager.getInstance().findByPath(entity.getPath()) == null) {
                AlbumManager.getInstance().insertImage(entity);
            }
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.setBucketId(entity.getBucketId());
            list.addAll(AlbumManager.getInstance().getGroupImages(groupEntity, DefaultValues.defaultCloseTip));
            currentIndex = findEntityIndex(entity, list);
        }
        // setupAdapter touches views, so the result is handed back to the UI thread.
        runOnUiThread(() -> showList(list));
    }

    private void showList(List list) {
        setupAdapter(list);

    }

    private int paddingLeft;
    private int paddingRight = 0;

    /**
     * Pads the top bar by the left and right system insets, re-padding only when either value
     * changes, and returns the insets unchanged.
     */
    private WindowInsetsCompat onApplyWindowInsets(View v, final WindowInsetsCompat insets) {
        if (topLayout != null && (insets.getSystemWindowInsetLeft() != paddingLeft || insets.getSystemWindowInsetRight() != paddingRight)) {
            paddingLeft = insets.getSystemWindowInsetLeft();
            paddingRight = insets.getSystemWindowInsetRight();
            topLayout.setPadding(paddingLeft, 0, paddingRight, 0);
        }
        return insets;
    }

    /**
     * Every view field is assigned before loadIntentData, because the posted showList uses them,
     * and landscape is read before updateBottomVisibility relies on it.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        AdLauncher.handleViewIntent(getIntent());

        ActivityUtils.setupActivity(this, ((ThemeColors) ThemeRegistry.getInstance().getTheme()).isDefaultColor());
        SystemUiHelper.setLayoutHideNavigation(this, true);
        hideNavigationBar();
        // When the preview brightness setting is on, window brightness is set to full.
        if (SettingsStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(this, 1.0F);
        }
        bottomView = findViewById(Ids.gallery_id_auto_offset_bottom_view);
        ActivityUtils.applyBottomView(bottomView);
        pager = view.findViewById(Ids.pager);

        SlideUpLayout slideUpLayout = findViewById(Ids.slide_up_view);
        slideUpLayout.setOnSlideListener(new SlideUpLayout.OnSlideListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onOpenDetail() {
                if (entities.isEmpty()) return;
                DetailPreviewActivity.start(PhotoPreviewIntentActivity.this, getCurrentEntity());
            }
        });

        topLayout = view.findViewById(Ids.top_layout);

        fallbackView = findViewById(Ids.fallback_view);
        titleView =  topLayout.findViewById(Ids.tv_image_title);
        updateTitleVisibility();
        dateView =  topLayout.findViewById(Ids.tv_image_date);
        // The date and time fields follow the same show-time setting.
        dateView.setVisibility(SettingsStore.getInstance().isShowPicTime() ? View.VISIBLE : View.GONE);
        sizeView =  topLayout.findViewById(Ids.tv_image_size);
        sizeView.setVisibility(SettingsStore.getInstance().isShowPicTime() ? View.VISIBLE : View.GONE);
        descriptionView =  findViewById(Ids.image_description);
        descriptionView.setVisibility(SettingsStore.getInstance().isShowPicAddr() ? View.VISIBLE : View.GONE);

        bottomLayout = view.findViewById(Ids.bottom_layout);
        // Recognition, slideshow and edit actions are hidden for intent previews; the remaining
        // buttons all route through onStartClick.
        view.findViewById(Ids.action_recognition).setVisibility(View.GONE);
        view.findViewById(Ids.action_slideshow).setVisibility(View.GONE);
        findViewById(Ids.action_detail_info).setOnClickListener(this::onStartClick);
        view.findViewById(Ids.action_edit).setVisibility(View.GONE);
        view.findViewById(Ids.iv_back).setOnClickListener(this::onStartClick);
        findViewById(Ids.action_ic_magic_edit).setOnClickListener(this::onStartClick);
        findViewById(Ids.action_delete).setOnClickListener(this::onStartClick);
        findViewById(Ids.action_share).setOnClickListener(this::onStartClick);
        findViewById(Ids.action_more).setOnClickListener(this::onStartClick);
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateBottomVisibility();
        loadIntentData();

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> onApplyWindowInsets(v, insets));
    }

    /**
     * The navigation bar is hidden again each time the window's focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideNavigationBar();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.layout_photo_preview;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        ActivityUtils.setupActivity(this);
        return super.onPreCreate(savedInstanceState);
    }

    protected boolean isStatusBarHidden() {
        return false;
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The status bar is adjusted only while the bars are visible; with hidden bars it stays hidden
     * in both orientations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (topLayout.getVisibility() == View.VISIBLE) {
            if (landscape) {
                hideStatusBar();
            } else {
                showStatusBar();
            }
        }
        updateBottomVisibility();
    }

    /**
     * Type 3 only redraws the pages. Types 8, 10 and 6 remove the entity at the pager's current
     * position and close the activity once none remain; otherwise the pager keeps the old index,
     * so deleting the second of four images shows the former third one in its place.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        int type = event.type;
        if (type == 3) {
            adapter.notifyDataSetChanged();
        }
        if (type == 8
                || type == 10
                || type == 6) {
            entities.remove(pager.getCurrentItem());
            if (entities.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            if (currentIndex > 0) {
                pager.setCurrentItem(currentIndex, false);
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }
    }

}
