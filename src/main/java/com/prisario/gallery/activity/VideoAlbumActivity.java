/*
 * Hosts the video album screen, whose content is one of two interchangeable pages chosen by a
 * stored show-type setting. switchContentView detaches the current page and attaches the new one
 * in the content container. Menu item lists, unhandled menu clicks, preview positions and back
 * presses are all forwarded to that page. switchPanel moves the page's main view and bottom bar
 * into the flipper's album slot when an album is opened.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import app.album.AdLauncher;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.lb.library.AndroidUtil;

import app.dialog.BooleanChoiceDialog;
import app.dialog.GalleryDialogs;
import app.dialog.SortDialog;

import event.ActivityEvents;
import event.EventBus;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import java.util.List;

import menu.MenuItem;
import menu.MoreMenu;
import menu.PopupMenu;

import option.ActionOption;

import app.gallery.list.BaseAlbumPage;
import app.gallery.list.GroupImagesPage;
import app.gallery.list.VideoAlbumFragment;

import resources.R;

import util.AppContext;

public class VideoAlbumActivity extends BasePreviewActivity implements PopupMenu.ActionMenuListener {

    private ViewFlipper flipper;
    private BaseAlbumPage contentView;
    private ViewGroup albumContainer;
    private ViewGroup contentContainer;

    private static void start(BaseActivity activity) {
        AndroidUtil.start(activity, VideoAlbumActivity.class);
    }

    public static void startIfPermitted(final BaseActivity activity) {
        AdLauncher.showFeaturesInterstitial(activity, () -> start(activity));
    }

    /**
     * Ignores rapid repeat taps, then shows the more menu anchored at the tapped view, with this
     * activity as its listener.
     */
    private void onMoreClicked(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        MoreMenu menu = new MoreMenu(this, this);
        menu.show(view);
    }

    /**
     * true selects GroupImagesPage and false selects VideoAlbumFragment. The old page is detached
     * first, so two pages are never attached to the container at once.
     */
    public void switchContentView(boolean type) {
        if (contentView != null) {
            contentView.detach();
        }
        contentView = type ? new GroupImagesPage(this) : new VideoAlbumFragment(this);
        contentView.attachTo(contentContainer);
    }

    @Override
    public List getQuinaryItems() {
        // Menu entries come from the current page; before any page exists the list is null.
        return contentView == null ? null : contentView.getQuinaryItems();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        if (toolbar != null) {
            View actionBarView = getLayoutInflater().inflate(R.layout.app_toolbar_home2, null);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
            toolbar.addView(actionBarView, layoutParams);
            actionBarView.findViewById(R.id.home_more_button).setOnClickListener(view1 -> onMoreClicked(view1));
            ((TextView) actionBarView.findViewById(R.id.home_title)).setText(getString(R.string.video));
        }
        flipper = findViewById(R.id.viewflipper);
        albumContainer = flipper.findViewById(R.id.view_album);
        contentContainer = findViewById(R.id.album_container);
        // The stored show type decides the first page, matching the last choice saved by the
        // thumb-type dialog.
        boolean type = SettingsStore.getInstance().isVideoAlbumShowType();
        switchContentView(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_video_album;
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onEntityUpdated(ImageEntity entity) {
        if (contentView != null) {
            // Keeps the preview position in step with the entity's place in the current page.
            previewPosition = contentView.findPosition(entity);
        }
    }

    @Override
    public void onMenuItemClick(MenuItem menuItem, View view) {
        if (menuItem.getId() == R.string.camera) {
            requestCameraPermission();
        } else if (menuItem.getId() == R.string.thumb_type) {
            (new BooleanChoiceDialog(this, 2, new BooleanChoiceDialog.BooleanChoiceListener() {
                @Override
                public void onSelected(boolean z) {
                    SettingsStore.getInstance().setVideoAlbumShowType(z);
                    VideoAlbumActivity.this.switchContentView(z);
                }

                @Override
                public boolean isChecked() {
                    return SettingsStore.getInstance().isVideoAlbumShowType();
                }
            })).show();
        } else if (menuItem.getId() == R.string.sort_by) {
            (new SortDialog(this, 1)).show();
        } else if (menuItem.getId() == R.string.column_number) {
            // The column dialog gets 1 for the group page and 0 for VideoAlbumFragment.
            GalleryDialogs.showNumberDialog(this, !(this.contentView instanceof VideoAlbumFragment) ? 1 : 0, new ActionOption(false));
        } else if (menuItem.getId() == R.string.slideshow) {
            MediaActions.launchSlideshow(this);
        } else if (menuItem.getId() == R.string.setting) {
            SettingActivity.start(this);
        } else if (contentView != null) {
            contentView.onMenuItemClick(menuItem, view);
        }
    }

    @Override
    public List getPrimaryItems() {
        return contentView == null ? null : contentView.getPrimaryItems();
    }

    /**
     * With true, the page's main view is moved into the album slot, flipper child 1 is shown, and
     * the bottom bar's content is replaced with the page's own bar before it slides in. With
     * false, it returns to child 0 and plays the hide animation without touching the moved views.
     * A page must be attached, since contentView is used here without a null check.
     */
    public void switchPanel(boolean forAlbum) {
        if (forAlbum) {
            View albumView = contentView.getMainView();
            albumContainer.removeAllViews();
            albumContainer.addView(albumView);
            flipper.setDisplayedChild(1);
            View hiddenAlbumBottomBar = contentView.getBottomBar();
            bottomBar.removeAllViews();
            bottomBar.addView(hiddenAlbumBottomBar);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            flipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // After an OK result for request code 6 or 8, the page is asked to handle a back press,
        // and its return value is ignored.
        if (i2 == RESULT_OK && (i == 6 || i == 8)) {
            if (contentView != null) {
                contentView.onBackPress();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the preview layout, then to the page; the activity closes only
        // if both decline. When this is the last open activity, the app's launch intent is started
        // first so that closing does not leave the app. A failure there is only logged.
        if (previewLayout == null || !previewLayout.handleBack()) {
            if (contentView == null || !contentView.onBackPress()) {
                if (AppContext.getInstance().getActivityCount() <= 1) {
                    try {
                        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the page before the base class tears down.
        if (contentView != null) {
            contentView.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An ActivityEvents event is posted each time the screen comes to the foreground.
        EventBus.getInstance().post(ActivityEvents.create());
    }
}
