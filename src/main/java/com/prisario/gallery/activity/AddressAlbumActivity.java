/*
 * Shows address-based photo groups in a grid and lets the user select groups to trash, or open a
 * single group in detail. The activity is itself the loading Runnable: initViews and both
 * data-change subscribers submit it to BackgroundExecutor, and run() fetches the groups and posts
 * them back to the UI thread for showGroups. The adapter's GroupSelection reports back through
 * onCountChanged and onEditModeChanged, which keep the toolbar count, select-all icon and bottom
 * bar in step. Delete collects the selected groups' images off the UI thread, then hands them to
 * trashImages, which exits edit mode when it finishes.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.AlbumAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import app.album.AdLauncher;
import app.album.GroupSelection;

import data.AlbumManager;

import util.AppContext;
import util.ScreenUtil;
import util.ToastUtil;
import util.ColorUtils;

import theme.ThemeEvent;

import app.ui.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import event.DataChangeEvent;
import event.AlbumDataEvent;

import menu.MenuItem;
import menu.PopupMenu;
import menu.MoreMenu;

import app.gallery.actions.ClickGuard;

import executor.BackgroundExecutor;

public class AddressAlbumActivity extends BasePreviewActivity implements View.OnClickListener, Runnable, GroupSelection.GroupSelectionListener, PopupMenu.ActionMenuListener {
    private GalleryRecyclerView recyclerView;
    private View placeholderView;
    private AutoRefreshLayout refreshLayout;
    private AlbumAdapter adapter;
    private ViewFlipper contentFlipper;
    private TextView countText;
    private ImageView selectAllView;

    @Override
    protected int getLayoutId() {
        return Layouts.activity_address_album;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        if (toolbar != null) {
            // Inflated without a parent, so the layout params are supplied explicitly when the
            // view is added to the toolbar.
            View toolbarExtra = getLayoutInflater().inflate(Layouts.layout_toolbar_actions, null);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.addView(toolbarExtra, lp);
            toolbarExtra.findViewById(Ids.toolbar_options).setOnClickListener(this);
            ((TextView) toolbarExtra.findViewById(Ids.preview_album_name)).setText(Strings.gallery_all_addresses);
        }
        contentFlipper = rootView.findViewById(Ids.content);
        rootView.findViewById(Ids.toolbar_edit_cancel).setOnClickListener(this);
        selectAllView = rootView.findViewById(Ids.toolbar_select_all);
        selectAllView.setOnClickListener(this);
        countText = rootView.findViewById(Ids.toolbar_edit_count);
        refreshLayout = findViewById(Ids.home_pager_refresh);
        recyclerView = findViewById(Ids.home_pager_recycler_view);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new GridSpaceDecoration(4));
        // The initial span count comes from the current orientation; onConfigurationChanged
        // recomputes it with the same rule.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCountFor(ScreenUtil.isLandscape(this))));
        placeholderView = rootView.findViewById(Ids.recycler_empty_view);
        ClickGuard.bind(placeholderView, new GroupEntity(6, getString(Strings.gallery_all_addresses)));
        adapter = new AlbumAdapter(this);
        // Stable ids are off, so the adapter's item ids are not used to match items across
        // updates.
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // Registers this activity so selection changes arrive in onCountChanged and
        // onEditModeChanged.
        adapter.getSelection().setListener(this);
        bottomBar = rootView.findViewById(Ids.album_bottom_bar);
        bottomBar.findViewById(Ids.album_button_delete).setOnClickListener(this);
        // Of the bottom-bar actions, only delete and move stay visible on this screen.
        bottomBar.findViewById(Ids.album_button_add_album).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.album_button_pure).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.album_button_lock).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.album_button_move).setVisibility(View.VISIBLE);
        bottomBar.findViewById(Ids.album_button_move).setOnClickListener(this);
        // First load; later reloads come from the DataChangeEvent and AlbumDataEvent subscribers.
        BackgroundExecutor.getInstance().execute(this);
    }

    @Override
    public void onThemeChanged(ThemeEvent event) {
        super.onThemeChanged(event);
        // Assumes every theme event delivered here is a ThemeColors; any other type would throw
        // ClassCastException.
        ThemeColors theme = (ThemeColors) event;
        if (selectAllView != null) {
            ImageViewCompat.setImageTintList(selectAllView, ColorUtils.createColorStateList(theme.getIconColor(), theme.getAccentColor()));
        }
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isBottomBarEnabled() {
        return true;
    }

    @Override
    public void onCountChanged(int count) {
        countText.setText(getString(Strings.toolbar_edit_count, Integer.valueOf(count)));
        // Select-all shows as selected only when every item is picked, e.g. 5 of 5; with 0 items
        // and 0 selected it is also selected.
        boolean selectAll = count == adapter.getContentCount();
        selectAllView.setSelected(selectAll);
        // Move acts on a single group, so selecting 2 or more disables it and dims it to 30%
        // opacity.
        if (count > 1) {
            bottomBar.findViewById(Ids.album_button_move).setEnabled(false);
            bottomBar.findViewById(Ids.album_button_move).setAlpha(0.3f);
        } else {
            bottomBar.findViewById(Ids.album_button_move).setEnabled(true);
            bottomBar.findViewById(Ids.album_button_move).setAlpha(1f);
        }
    }

    @Override
    public void onEditModeChanged(boolean inEdit) {
        refreshLayout.setEditMode(inEdit);
        if (inEdit) {
            contentFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            contentFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        // Count, select-all and move are reset both when entering and when leaving edit mode, so
        // no stale state remains from a previous selection.
        countText.setText(getString(Strings.toolbar_edit_count, Integer.valueOf(0)));
        selectAllView.setSelected(false);
        bottomBar.findViewById(Ids.album_button_move).setEnabled(true);
        bottomBar.findViewById(Ids.album_button_move).setAlpha(1f);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        BackgroundExecutor.getInstance().execute(this);
    }

    @Override
    public void onMenuItemClick(MenuItem item, View view) {
        // Item ids are the string resource ids used in getQuinaryItems. Camera enters edit mode
        // and private previews all images, but only when there is something to show; otherwise
        // both fall through to the "no files" toast. Back and settings return without a toast.
        if (item.getId() == Strings.back) {
            onBackPressed();
            return;
        }
        if (item.getId() == Strings.camera) {
            if (!adapter.getGroups().isEmpty()) {
                adapter.enterEditMode();
                return;
            }
        } else if (item.getId() == Strings.gallery_private) {
            List images = AlbumManager.getInstance().getAllImages();
            if (images.size() != 0) {
                updatePreviewList(images, null);
                return;
            }
        } else {
            if (item.getId() == Strings.settings) {
                SettingActivity.start(this);
            }
            return;
        }
        ToastUtil.show(this, Strings.no_files);
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        BackgroundExecutor.getInstance().execute(this);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in order: first by an open preview, then by edit mode, and only then
        // does the activity close.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (adapter.getSelection().isEditMode()) {
            adapter.exitEditMode();
            return;
        }
        // Relaunch the app's entry screen when this is the last open activity.
        if (AppContext.getInstance().getActivityCount() <= 1) {
            // A failure to start the launch intent is only printed, and the activity still
            // finishes below.
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any action runs.
        if (ClickGuard.isFastClick()) return;
        int id = v.getId();
        if (id == Ids.toolbar_options) {
            new MoreMenu(this, this).show(v);
        } else if (id == Ids.toolbar_edit_cancel) {
            if (adapter.getSelection().isEditMode())
                adapter.exitEditMode();
        } else if (id == Ids.toolbar_select_all) {
            // Toggles against the icon's current selected state, which onCountChanged keeps in
            // sync with the selection.
            adapter.setSelectMode(!v.isSelected());
        } else {
            onActionButtonClick(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new layout manager is needed because the span count depends on orientation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCountFor(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)));
    }

    @Override
    public void run() {
        // Runs on the executor thread; the adapter is only touched after the hop to the UI thread.
        List<GroupEntity> groups = AlbumManager.getInstance().getAddressGroups();
        runOnUiThread(() -> onGroupsLoaded(groups));
    }


    @Override
    public List getQuinaryItems() {
        List<MenuItem> items = new ArrayList<>();
        items.add(MenuItem.create(Strings.camera));
        items.add(MenuItem.create(Strings.gallery_private));
        items.add(MenuItem.create(Strings.settings));
        return items;
    }

    private int spanCountFor(boolean landscape) {
        // Landscape tablet gives 3 columns, landscape phone 2, portrait tablet 2, portrait phone
        // 1.
        return landscape ? (ScreenUtil.isTablet(this) ? 3 : 2) : (ScreenUtil.isTablet(this) ? 2 : 1);
    }

    private void clearSelection() {
        adapter.exitEditMode();
    }

    private void refreshAfterScan(List<GroupEntity> selected, List extractedImages) {
        // trashImages receives clearSelection as its completion callback, so edit mode ends after
        // the trash step.
        trashImages(selected, extractedImages, this::clearSelection);
    }

    private void scanAddressGroups(List<GroupEntity> groups) {
        // Called on the executor thread, so the image lookup stays off the UI thread and the
        // result is posted back.
        List extractedImages = AlbumManager.getInstance().getImagesOfGroups(groups);
        runOnUiThread(() -> refreshAfterScan(groups, extractedImages));
    }

    private static void startAddressAlbum(BaseActivity activity) {
        AndroidUtil.start(activity, AddressAlbumActivity.class);
    }

    private void onGroupsLoaded(List<GroupEntity> groups) {
        showGroups(groups);
    }

    private void onActionButtonClick(View v) {
        // This list is captured and passed as-is to the background delete task.
        List<GroupEntity> selected = adapter.getSelection().getSelected();
        if (selected.isEmpty()) {
            ToastUtil.show(this, Strings.please_select_one_album);
            return;
        }
        int id = v.getId();
        if (id == Ids.album_button_delete) {
            BackgroundExecutor.getInstance().execute(() -> scanAddressGroups(selected));
        } else if (id == Ids.album_button_move) {
            // Uses the first selected group. Because onCountChanged disables move above one
            // selection, it normally runs with exactly one group.
            DetailAlbumActivity.start(this, (GroupEntity) adapter.getSelection().getSelected().get(0), false);
        }
    }

    private void showGroups(List<GroupEntity> groups) {
        adapter.setGroups(groups);
        // The empty view is attached only after the first load, so the placeholder cannot flash
        // before data arrives.
        recyclerView.setEmptyView(placeholderView);
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    public static void openAddressAlbum(BaseActivity activity) {
        // The interstitial is shown first, and the activity is started from its callback.
        AdLauncher.showFeaturesInterstitial(activity, () -> AddressAlbumActivity.startAddressAlbum(activity));
    }
}
