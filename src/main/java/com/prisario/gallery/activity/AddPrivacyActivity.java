/*
 * Lets the user pick items on two tabs and send the selection to a private-album flow. Both tabs
 * share one ImageSelection, and this activity listens to it. Each count change shows or hides the
 * select-all and done buttons, rewrites the title and syncs the select-all state with the visible
 * page. Done either requests permissions for the items or opens a new-group dialog for the album
 * name passed in, then finishes after a short delay. initViews must create the toolbar views
 * before setupViewPager, which writes to the title view.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import app.ui.theme.ThemeColors;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import gallery.adapter.PagePagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import app.album.ImageSelection;

import util.ToastUtil;
import util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import event.LockPrivateEvent;
import event.CancelLockEvent;

import app.gallery.list.BaseGroupPage;
import app.gallery.list.AlbumContentFragment;
import app.gallery.list.GroupGridPage;

import app.gallery.actions.DefaultValues;

import theme.ThemeEvent;
import skin.ThemeRegistry;

public class AddPrivacyActivity extends BasePrivacyActivity implements ImageSelection.SelectionListener, View.OnClickListener {

    /**
     * Page at index 0 of the pager. Select-all and done act on its selected items when it is
     * visible.
     */
    private GroupGridPage pictureFragment;
    private MyViewPager viewPager;
    private List<BaseGroupPage> pages;
    private PagerSlidingTabStrip tabStrip;
    private TextView titleView;
    /**
     * Page at index 1. Every check of getCurrentItem() == 1 refers to this page, so the order of
     * the pages list must stay as built in setupViewPager.
     */
    private AlbumContentFragment videoFragment;
    private ImageView selectButton, doneButton;
    private ImageSelection selector;
    /**
     * Album name from the "key_target_album" extra. Null or empty means no named album, which
     * changes both the title text and what the done button does.
     */
    private String targetAlbum;

    /**
     * Posts finish through the pager's handler with a 100 ms delay, so the activity does not close
     * while the current callback is still running. finishAfterAddPrivate below does the same.
     */
    private void finishAfterAdd() {
        viewPager.postDelayed(AddPrivacyActivity.this::finish, 100);
    }

    private void finishAfterAddPrivate() {
        viewPager.postDelayed(() -> AddPrivacyActivity.this.finish(), 100);
    }

    /**
     * Stores the album name under "key_target_album", the key that setupViewPager reads.
     */
    public static void start(BaseActivity baseActivity, String str) {
        Intent intent = new Intent(baseActivity, AddPrivacyActivity.class);
        intent.putExtra("key_target_album", str);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onSelectionChanged() {
        pictureFragment.clearSelection();
        videoFragment.clearSelection();
    }

    @Override
    public void onCountChanged(int count) {
        selectButton.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        titleView.setText(TextUtils.isEmpty(targetAlbum) || count != 0 ? getString(Strings.n_item_count, count) : getString(Strings.add_photo_to, targetAlbum));
        // On page 1 in select mode, select-all is marked only if the count reaches that page's
        // image count and all of its selected images are in the selector. Page 0's selection is
        // also cleared.
        if (videoFragment.isInSelectMode() && viewPager.getCurrentItem() == 1) {
            setSelectButtonSelected(count >= videoFragment.getImageCount() && selector.isAllSelected(videoFragment.getSelectedImages()));
            pictureFragment.clearSelection();
        } else if (viewPager.getCurrentItem() == 1) {
            setSelectButtonSelected(videoFragment.getItems() != null && count >= videoFragment.getItems().size() && selector.isAllSelected(videoFragment.getItems()));
        } else {
            // On page 0, the comparison uses the page's selected items. Leaving page 1's select
            // mode keeps the two pages from holding selections at once.
            setSelectButtonSelected(count >= pictureFragment.getSelectedCount() && selector.isAllSelected(pictureFragment.getSelectedItems()));
            if (videoFragment.isInSelectMode()) {
                videoFragment.clearSelection();
            }
        }
    }

    private void setSelectButtonSelected(boolean selected) {
        selectButton.setSelected(selected);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {

    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The base setup runs first, and the inherited toolbar field is read right after it.
        super.initViews(view, savedInstanceState);
        if (toolbar != null) {
            View actionsView = getLayoutInflater().inflate(Layouts.layout_toolbar_actions, null);
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the action row fills the
            // toolbar. Both buttons start hidden until something is selected.
            toolbar.addView(actionsView, new Toolbar.LayoutParams(-1, -2));
            selectButton = actionsView.findViewById(Ids.toolbar_action1);
            selectButton.setOnClickListener(this);
            selectButton.setVisibility(View.GONE);
            doneButton = actionsView.findViewById(Ids.toolbar_action2);
            doneButton.setOnClickListener(this);
            doneButton.setVisibility(View.GONE);
            titleView = actionsView.findViewById(Ids.toolbar_title);
        }
        tabStrip = findViewById(Ids.main_tab);
        ThemeEvent theme = ThemeRegistry.getInstance().getTheme();
        tabStrip.setColors(theme.getAccentColor(), theme.getTertiaryColor());
        tabStrip.setIndicatorColor(theme.getAccentColor());
        viewPager = findViewById(Ids.main_pager);
        // Swiping is turned off, so page changes come through the tab strip attached in
        // setupViewPager.
        viewPager.setSwipeEnabled(false);
        // Runs last because it needs viewPager, tabStrip and titleView already assigned.
        setupViewPager();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.layout_pager_activity;
    }

    /**
     * set viewpager relevant param and add page
     */
    private void setupViewPager() {
        targetAlbum = getIntent().getStringExtra("key_target_album");
        // Sets the initial title the same way onCountChanged does for a count of 0.
        if (TextUtils.isEmpty(targetAlbum)) {
            titleView.setText(getString(Strings.n_item_count, 0));
        } else {
            titleView.setText(getString(Strings.add_photo_to, targetAlbum));
        }
        // One selector in edit mode is shared by both pages, so a selection made on either page
        // lands in the same list.
        selector = new ImageSelection();
        selector.setEditMode(true);
        selector.setListener(this);
        // Both pages receive the same new GroupEntity and the default
        // DefaultValues.defaultCloseTip value.
        GroupEntity entity = new GroupEntity();
        pictureFragment = new GroupGridPage(this, selector, entity, DefaultValues.defaultCloseTip);
        videoFragment = new AlbumContentFragment(this, selector, entity, DefaultValues.defaultCloseTip);
        pages = new ArrayList<>(2);
        pages.add(pictureFragment);
        pages.add(videoFragment);
        // The titles must line up with the pages list, index for index.
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(Strings.album));
        titles.add(getString(Strings.video));
        PagePagerAdapter pagerAdapter = new PagePagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageSelected(int i) {
                // Re-runs onCountChanged with the current count so the select-all state matches
                // the page that just became visible.
                if (selector != null && selector.getSelectedItems() != null) {
                    onCountChanged(selector.getSelectedItems().size());
                }
            }

            public void onPageScrolled(int i, float f, int i1) {
            }
        });
    }

    @Override
    public void onThemeChanged(ThemeEvent themeEvent) {
        super.onThemeChanged(themeEvent);
        ThemeColors colors = (ThemeColors) themeEvent;
        if (selectButton != null) {
            ImageViewCompat.setImageTintList(selectButton, ColorUtils.createColorStateList(colors.getIconColor(), colors.getAccentColor()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the preview, then to page 1 when it is showing, and falls
        // through to the default only when neither handles it.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && videoFragment != null && videoFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Hands an album to page 1 to load.
     */
    public void setAlbumEntity(GroupEntity albumEntity) {
        videoFragment.loadAlbum(albumEntity);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        lockIfNeeded();
    }

    @Override
    public void onClick(View view) {
        // Select-all button. When page 1 is in select mode, its selected images are toggled on or
        // off as a group, depending on whether all are already selected. The method then returns
        // early, so page 0's selection is left untouched.
        if (view.getId() == Ids.toolbar_action1) {
            if (videoFragment.isInSelectMode() && viewPager.getCurrentItem() == 1) {
                selector.setSelectedItems(videoFragment.getSelectedImages(), !selector.isAllSelected(videoFragment.getSelectedImages()));
                videoFragment.clearSelection();
                return;
            } else {
                // Otherwise the selector is cleared if the visible page's items are already all
                // selected, and replaced by them if not.
                if (viewPager.getCurrentItem() == 1 && selector.isAllSelected(videoFragment.getItems())) {
                    selector.clearSelection();
                } else if (viewPager.getCurrentItem() == 1 && !selector.isAllSelected(videoFragment.getItems())) {
                    selector.replaceSelection(videoFragment.getItems());
                } else {
                    if (selector.isAllSelected(pictureFragment.getSelectedItems())) {
                        selector.clearSelection();
                    } else {
                        selector.replaceSelection(pictureFragment.getSelectedItems());
                    }
                }
            }
            pictureFragment.clearSelection();
        } else if (view.getId() == Ids.toolbar_action2) {
            // Done with nothing selected only shows a toast.
            if (selector.getSelectedItems().isEmpty()) {
                ToastUtil.showText(AddPrivacyActivity.this, getString(Strings.no_selected_and_done));
                return;
            }
            // With no album name, the items go through requestPermissionsForAction. With a name,
            // showNewGroupDialog gets the name, the items and true. Either path finishes through
            // the delayed finish.
            if (TextUtils.isEmpty(targetAlbum)) {
                requestPermissionsForAction(selector.getSelectedItems(), () -> finishAfterAdd());
            } else {
                showNewGroupDialog(targetAlbum, selector.getSelectedItems(), true, () -> finishAfterAddPrivate());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each page is detached before the base teardown. The null check covers a destroy that
        // happens before setupViewPager ran.
        if (pages != null) {
            for (BaseGroupPage baseGroupPage : pages) {
                baseGroupPage.detach();
            }
        }
        super.onDestroy();
    }
}
