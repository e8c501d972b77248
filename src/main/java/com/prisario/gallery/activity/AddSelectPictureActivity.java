/*
 * Two-tab picker that adds chosen items to an existing album, passed in as a GroupEntity together
 * with a data type. Both pages share one ImageSelection, and this activity receives its callbacks.
 * Those callbacks drive the toolbar buttons, the title and the select-all state for whichever page
 * is visible. For most albums, done opens a dialog that chooses between moving and copying, then
 * runs the matching MediaActions call. Success sets RESULT_OK and ends the activity. An album
 * whose id is 2 instead has the selected items marked hidden, and the activity finishes right
 * away.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import app.ui.theme.ThemeColors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import gallery.adapter.PagePagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;

import app.dialog.SelectItemDialog;

import app.album.ImageSelection;

import util.ToastUtil;
import util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import app.gallery.list.BaseGroupPage;
import app.gallery.list.AlbumContentFragment;
import app.gallery.list.GroupGridPage;

import app.gallery.actions.MediaActions;
import app.gallery.actions.DefaultValues;

import theme.ThemeEvent;
import skin.ThemeRegistry;

public class AddSelectPictureActivity extends BasePreviewActivity implements ImageSelection.SelectionListener, View.OnClickListener {

    private GroupGridPage pictureFragment;
    private MyViewPager viewPager;
    private List<BaseGroupPage> pages;
    private PagerSlidingTabStrip tabStrip;
    private TextView titleView;
    private AlbumContentFragment videoFragment;
    private ImageView selectButton, doneButton;
    private ImageSelection selector;
    /**
     * Album read from the parcelable "key_target_album" extra. Its bucket name feeds the title,
     * and its id picks the done path.
     */
    private GroupEntity targetAlbum;

    /**
     * 设置viewpager
     */
    private void setupViewPager() {
        // The title is set here only when an album was passed.
        targetAlbum = getIntent().getParcelableExtra("key_target_album");
        if (targetAlbum != null) {
            titleView.setText(getString(Strings.add_photo_to, targetAlbum.getBucketName()));
        }
        // The "data_type" extra falls back to DefaultValues.defaultCloseTip and is handed to both
        // pages.
        int dataType = getIntent().getIntExtra("data_type", DefaultValues.defaultCloseTip);
        selector = new ImageSelection();
        selector.setEditMode(true);
        selector.setListener(this);
        pictureFragment = new GroupGridPage(this, selector, targetAlbum, dataType);
        videoFragment = new AlbumContentFragment(this, selector, targetAlbum, dataType);
        // Page order fixes the indices: 0 is pictureFragment and 1 is videoFragment. The
        // getCurrentItem() == 1 checks depend on this order.
        pages = new ArrayList<>(2);
        pages.add(pictureFragment);
        pages.add(videoFragment);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(Strings.album));
        titles.add(getString(Strings.video));
        PagePagerAdapter pagerAdapter = new PagePagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }


            public void onPageSelected(int i) {
                // Refreshes the toolbar for the newly shown page using the current count.
                if (selector != null && selector.getSelectedItems() != null) {
                    onCountChanged(selector.getSelectedItems().size());
                }
            }


            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Result callback for moving. On success it sets RESULT_OK and ends the activity. On failure
     * the screen stays open.
     */
    private void onPictureAdded(boolean success) {
        if (success) {
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        }
    }

    /**
     * Result callback for copying. It behaves the same as onPictureAdded.
     */
    private void onPictureMoved(boolean moved) {
        if (moved) {
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        }
    }

    /**
     * move true calls moveImagesToAlbum, and false calls copyImagesToAlbum. Each call reports its
     * outcome through one of the two callbacks above.
     */
    private void transferPictures(List<ImageEntity> items, GroupEntity targetAlbum, boolean move) {
        if (move) {
            MediaActions.moveImagesToAlbum(this, items, targetAlbum, AddSelectPictureActivity.this::onPictureAdded);
        } else {
            MediaActions.copyImagesToAlbum(this, items, targetAlbum, AddSelectPictureActivity.this::onPictureMoved);
        }
    }

    /**
     * Passes the album under "key_target_album" and the data type under "data_type", the keys that
     * setupViewPager reads.
     */
    public static void start(BaseActivity baseActivity, GroupEntity groupEntity, int dataType) {
        Intent intent = new Intent(baseActivity, AddSelectPictureActivity.class);
        intent.putExtra("key_target_album", groupEntity);
        intent.putExtra("data_type", dataType);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onSelectionChanged() {
        // The shared selector changed as a whole, so both pages clear their own selection state.
        pictureFragment.clearSelection();
        videoFragment.clearSelection();
    }

    @Override
    public void onCountChanged(int count) {
        selectButton.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        // A count of 0 shows the add-to text with the album's bucket name. Any other count shows
        // the item count, for example 4 gives the count text for 4.
        titleView.setText(count == 0 ? getString(Strings.add_photo_to, targetAlbum.getBucketName()) : getString(Strings.n_item_count, count));
        // Page 1 in select mode compares against its selected images and clears page 0's
        // selection. Page 1 otherwise compares against all its items, and a null list leaves the
        // button unmarked. Page 0 compares against its selected items and leaves page 1's select
        // mode.
        if (videoFragment.isInSelectMode() && viewPager.getCurrentItem() == 1) {
            setSelectButtonSelected(count >= videoFragment.getImageCount() && selector.isAllSelected(videoFragment.getSelectedImages()));
            pictureFragment.clearSelection();
        } else if (viewPager.getCurrentItem() == 1) {
            setSelectButtonSelected(videoFragment.getItems() != null && count >= videoFragment.getItems().size() && selector.isAllSelected(videoFragment.getItems()));
        } else {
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
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The action row fills the toolbar width (-1 is MATCH_PARENT, -2 is WRAP_CONTENT). Its
        // buttons start hidden.
        if (toolbar != null) {
            View actionsView = getLayoutInflater().inflate(Layouts.layout_toolbar_actions, null);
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
        // Swiping is disabled, so the tab strip drives page changes.
        viewPager.setSwipeEnabled(false);
        // Called last because it writes to titleView and uses viewPager and tabStrip.
        setupViewPager();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.layout_pager_activity;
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
        // The preview handles back first, then page 1 when visible. Only after that does the
        // default run.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && videoFragment != null && videoFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    public void setAlbumEntity(GroupEntity albumEntity) {
        videoFragment.loadAlbum(albumEntity);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.toolbar_action1) {
            // In page 1's select mode, the page's selected images are toggled as a group and the
            // method returns early. Otherwise the visible page's items either replace the
            // selection or clear it, depending on whether all of them are already selected.
            if (videoFragment.isInSelectMode() && viewPager.getCurrentItem() == 1) {
                selector.setSelectedItems(videoFragment.getSelectedImages(), !selector.isAllSelected(videoFragment.getSelectedImages()));
                videoFragment.clearSelection();
                return;
            } else {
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
            // Done with an empty selection only shows a toast.
            if (selector.getSelectedItems().isEmpty()) {
                ToastUtil.showText(AddSelectPictureActivity.this, getString(Strings.no_selected_and_done));
                return;
            }
            // An album with id 2 skips the dialog. Its items are marked hidden with a toast, and
            // the activity finishes.
            if (targetAlbum.getAlbumId() == 2) {
                MediaActions.setHiddenWithToast(this, selector.getSelectedItems(), true);
                finish();
                return;
            }
            // The list and the album are captured in locals so the dialog callback uses the values
            // from the moment of the click. The local targetAlbum shadows the field.
            List<ImageEntity> selectedItems = selector.getSelectedItems();
            GroupEntity targetAlbum = this.targetAlbum;
            // The dialog shows the item count and the bucket name, and passes the user's
            // move-or-copy choice to transferPictures as a boolean.
            new SelectItemDialog(this, selectedItems.size(), targetAlbum.getBucketName(),
                    move -> AddSelectPictureActivity.this.transferPictures(selectedItems, targetAlbum, move)).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pages are detached before the base teardown. The null check covers a destroy that
        // happens before setup.
        if (pages != null) {
            for (BaseGroupPage baseGroupPage : pages) {
                baseGroupPage.detach();
            }
        }
        super.onDestroy();
    }
}
