/*
 * Shows the contents of one privacy album, taken from the launching intent, in a content area
 * whose list page is picked from the stored view-as setting and rebuilt when that setting changes.
 * onPreCreate must store groupEntity before initViews runs, because the toolbar title and the page
 * constructors read it. A ViewFlipper swaps the normal header for the selection header, while a
 * bottom bar and two popup menus act on the page's selected or full item lists and clear the
 * selection on success. Event-bus subscriptions reload the page, rebuild it, lock the screen or
 * finish the activity.
 */
package com.prisario.gallery.activity;

import app.resources.ResourceIds;

import app.resources.ResourceIds2;

import app.resources.ResourceIds3;

import app.resources.ResourcesPrimary;

import app.ui.theme.ThemeColors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.dialog.BooleanChoiceDialog;
import app.dialog.GalleryDialogs;
import app.dialog.ImageSortDialog;

import app.album.AdLauncher;

import helper.MediaFilter;

import util.ColorUtils;
import util.ToastUtil;

import theme.ThemeEvent;

import option.ActionOption;

import eventbus.Subscribe;

import event.AlbumChangeEvent;
import event.ChangeEvents;
import event.PrivacyViewAsEvent;
import event.LockPrivateEvent;
import event.CancelLockEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import event.ExitAlbumEvent;
import event.AlbumDataEvent;
import event.ColumnCountEvent;
import event.EventBus;

import app.gallery.list.PrivacyAlbumBase;
import app.gallery.list.PrivacyAlbumPage;
import app.gallery.list.AlbumGroupPage;

import menu.PopupMenu;
import menu.MoreMenu;
import menu.AlbumMenu;
import menu.MenuItem;

import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.StringUtils;
import app.gallery.actions.ClickGuard;

import data.AlbumManager;
import privacy.PrivacyAlbumManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumPrivacyActivity extends BasePreviewActivity implements View.OnClickListener, PopupMenu.ActionMenuListener {

    /**
     * The list page attaches here; each rebuild attaches its new page to this same container.
     */
    private ViewGroup contentContainer;

    /**
     * 内容区的列表页，随查看方式重建
     */
    private PrivacyAlbumBase listPresenter;

    /**
     * Set only when a toolbar exists, so updateSummary checks it for null before use.
     */
    private TextView summaryText;
    private ImageView selectAllView;
    private TextView selectedCountText;
    private ViewFlipper viewFlipper;
    /**
     * Read from the "group_entity" extra in onPreCreate and passed to the page constructors, the
     * sort dialog and the add action.
     */
    private GroupEntity groupEntity;

    @Override
    protected int getLayoutId() {
        return ResourcesPrimary.resId2131623978;
    }

    /**
     * Launching without the extra leaves groupEntity null, and the toolbar branch calls
     * getBucketName on it.
     */
    private void initViews() {
        viewFlipper = rootView.findViewById(ResourceIds2.resId593);
        if (toolbar != null) {
            // Inflated with no parent, then added with width -1 (match parent) and height -2 (wrap
            // content).
            View selectTopbar = getLayoutInflater().inflate(ResourcesPrimary.layoutSelectTopbar, null);
            Toolbar.LayoutParams layoutParams=new Toolbar.LayoutParams(-1, -2);
            toolbar.addView(selectTopbar, layoutParams);
            selectTopbar.findViewById(ResourceIds2.resId673).setOnClickListener(this);
            ImageView addBtn = selectTopbar.findViewById(ResourceIds2.resId739);
            addBtn.setImageResource(ResourceIds.drawableAdd);
            addBtn.setOnClickListener(this);
            ((TextView) selectTopbar.findViewById(ResourceIds2.resId783)).setText(groupEntity.getBucketName());
            summaryText = selectTopbar.findViewById(ResourceIds2.resId563);
        }

        rootView.findViewById(ResourceIds2.resId483).setOnClickListener(this);
        selectAllView = rootView.findViewById(ResourceIds2.resId462);
        selectAllView.setOnClickListener(this);
        selectedCountText = rootView.findViewById(ResourceIds2.resId525);

        contentContainer = (ViewGroup) findViewById(ResourceIds2.resId520);
        // One bottom-bar button is hidden; the other four are routed to onClick.
        bottomBar.findViewById(ResourceIds2.resId861).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds2.resId949).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.resId927).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.resId839).setOnClickListener(this);
        this.bottomBar.findViewById(ResourceIds2.resId883).setOnClickListener(this);
    }

    /**
     * Each refresh helper clears the selection only when the action reports success; on failure
     * the selection stays as it was.
     */
    private void refreshAfterCopy(boolean success) {
        if (success) {
            listPresenter.cancelSelection();
        }
    }

    private void refreshAfterExport(boolean success) {
        if (success) {
            listPresenter.cancelSelection();
        }
    }

    private void refreshAfterMove(boolean success) {
        if (success) {
            listPresenter.cancelSelection();
        }
    }

    /**
     * The extra key must match the one onPreCreate reads, or groupEntity stays null.
     */
    private static void launch(BaseActivity context, GroupEntity group) {
        Intent intent = new Intent(context, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", group);
        context.startActivity(intent);
    }

    public static void start(BaseActivity activity, GroupEntity entity) {
        // The activity is started from the callback of showFeaturesInterstitial, so nothing opens
        // until that callback runs.
        AdLauncher.showFeaturesInterstitial(activity, () -> {

            launch(activity, entity);
        });
    }

    /**
     * Called by setSelectionMode on both entering and leaving selection mode, so each entry starts
     * at a count of 0 with select-all cleared.
     */
    private void resetSelectionState() {
        int selectedCount = 0;
        selectedCountText.setText(getString(ResourceIds3.resId2131822072, selectedCount));
        selectAllView.setSelected(false);
    }

    /**
     * These are the overflow menu entries, offered whatever the selection. onMenuItemClick tells
     * them apart by text id, so every id here must differ from the ids in getPrimaryItems.
     */
    @Override
    public List getQuinaryItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem selectAll = MenuItem.create(ResourceIds3.resId2131822060);
        menuItems.add(selectAll);
        MenuItem gridTypeSetting = MenuItem.createWithArrow(ResourceIds3.resId2131822379);
        menuItems.add(gridTypeSetting);
        MenuItem renameAlbum = MenuItem.createWithArrow(ResourceIds3.resId2131822181);
        menuItems.add(renameAlbum);
        MenuItem setCover = MenuItem.createWithArrow(ResourceIds3.resId2131820865);
        menuItems.add(setCover);
        MenuItem info = MenuItem.create(ResourceIds3.resId2131821915);
        menuItems.add(info);
        MenuItem restoreBtn = MenuItem.create(ResourceIds3.resId2131822335);
        menuItems.add(restoreBtn);
        MenuItem securitySetting = MenuItem.create(ResourceIds3.resId2131822057);
        menuItems.add(securitySetting);
        MenuItem commonSetting = MenuItem.create(ResourceIds3.resId2131822085);
        menuItems.add(commonSetting);
        return menuItems;
    }

    @Override
    public List getPrimaryItems() {
        // Built fresh on every call from the current selection. One photo gives three entries; two
        // items, or one video, gives two. The single-item entry's handler relies on this by
        // reading get(0).
        List<ImageEntity> selectedList = listPresenter.getSelectedItems();
        List<MenuItem> menuItems = new ArrayList<>();
        if (selectedList.size() == 1 && !MediaFilter.containsVideo(selectedList)) {
            menuItems.add(MenuItem.create(ResourceIds3.resId2131822083));
        }
        menuItems.add(MenuItem.create(ResourceIds3.resId2131821599));
        menuItems.add(MenuItem.create(ResourceIds3.resId2131821959));
        return menuItems;
    }

    /**
     * 重构内容区
     */
    public void rebuildContentController() {
        // The previous page is detached before a new one is made; on the first call listPresenter
        // is still null and this step is skipped.
        if (this.listPresenter != null) {
            this.listPresenter.detach();
        }
        // Only a stored value equal to defaultPrivacyViewAs picks PrivacyAlbumPage; any other
        // value, including defaultSlideMode, gives AlbumGroupPage.
        this.listPresenter = SettingsStore.getInstance().getPrivacyViewAs() == DefaultValues.defaultPrivacyViewAs ? new PrivacyAlbumPage(this, this.groupEntity) : new AlbumGroupPage(this, this.groupEntity);
        this.listPresenter.attachTo(this.contentContainer);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Must run before rebuildContentController, since the new page attaches to
        // contentContainer, which initViews looks up.
        initViews();
        rebuildContentController();
    }

    /**
     * 更新摘要文本
     *
     * @param fileCount 文件数
     * @param groupCount 分组数
     */
    public void updateSummary(int fileCount, int groupCount) {
        // Worked example: five files and three groups give the plural file text, then ", ", then
        // the plural group text. Five files and no groups give only the file text with no
        // separator. Zero files and zero groups reuse the single-file string with the number 0.
        if (this.summaryText != null) {
            StringBuilder summaryBuilder = new StringBuilder();
            String imageText = "";
            if (fileCount > 1) {
                imageText = getString(ResourceIds3.resId2131821899, StringUtils.formatThousands(fileCount));
            } else if (fileCount == 1) {
                imageText = getString(ResourceIds3.resId2131821896, StringUtils.formatThousands(fileCount));
            }
            if (!TextUtils.isEmpty(imageText)) {
                summaryBuilder.append(imageText);
            }
            String groupText = "";
            if (groupCount > 1) {
                groupText = getString(ResourceIds3.resId2131822376, StringUtils.formatThousands(groupCount));
            } else if (groupCount == 1) {
                groupText = getString(ResourceIds3.resId2131822363, StringUtils.formatThousands(groupCount));
            } else if (groupCount == 0 && fileCount == 0) {
                groupText = getString(ResourceIds3.resId2131821896, StringUtils.formatThousands(fileCount));
            }
            if (!TextUtils.isEmpty(groupText)) {
                if (summaryBuilder.length() > 0) {
                    summaryBuilder.append(", ");
                }
                summaryBuilder.append(groupText);
            }
            if (this.summaryText != null) {
                this.summaryText.setText(summaryBuilder.toString());
            }
        }
    }


    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // groupEntity is stored before delegating to the base class, so it is set before the rest
        // of creation goes on.
        groupEntity = getIntent().getParcelableExtra("group_entity");

        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void onThemeChanged(ThemeEvent messageEvent) {
        super.onThemeChanged(messageEvent);
        // The cast assumes every delivered theme event is a ThemeColors; any other type throws
        // ClassCastException.
        ThemeColors themeConfig = (ThemeColors) messageEvent;
        if (selectAllView != null) {
            // The tint is rebuilt from the theme's icon and accent colours; the null check covers
            // theme events that arrive before initViews.
            ImageViewCompat.setImageTintList(selectAllView, ColorUtils.createColorStateList(themeConfig.getIconColor(), themeConfig.getAccentColor()));
        }
    }

    protected boolean isPrivacyPage() {
        return true;
    }

    @Override
    protected boolean usesLockScreen() {
        return true;
    }

    /**
     * Select-all shows as selected only when the count equals the page's total. For example, 4 of
     * 4 marks it, 3 of 4 clears it, and 0 of an empty list also marks it.
     */
    public void updateSelectedCount(int current) {
        selectedCountText.setText(getString(ResourceIds3.resId2131822072, current));
        this.selectAllView.setSelected(current == this.listPresenter.getAllItems().size());
    }

    /**
     * 设置选择模式
     * @param mode 是否多选模式
     */
    public void setSelectionMode(boolean mode) {
        // clearAnimation stops any running animation before the next one starts. Entering makes
        // the bar visible before the show animation; leaving runs the hide animation without
        // changing visibility here.
        if (mode) {
            this.viewFlipper.setDisplayedChild(1);
            this.bottomBar.clearAnimation();
            this.bottomBar.setVisibility(View.VISIBLE);
            this.bottomBar.startAnimation(this.showAnimation);
        } else {
            this.viewFlipper.setDisplayedChild(0);
            this.bottomBar.clearAnimation();
            this.bottomBar.startAnimation(this.hideAnimation);
        }
        resetSelectionState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 or 8 with RESULT_OK clears the selection; any other result leaves it
        // in place.
        if ((requestCode == 6 || requestCode == 8) && resultCode == Activity.RESULT_OK) {
            listPresenter.cancelSelection();
        }
    }

    @Override
    public void onEntityUpdated(ImageEntity imageEntity) {
        if (listPresenter != null) {
            // Keeps previewPosition in step with where the updated entity now sits in the current
            // page.
            previewPosition = listPresenter.findPosition(imageEntity);
        }
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        // These handlers use listPresenter without a null check, so they need
        // rebuildContentController to have run first.
        listPresenter.loadData();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to an open preview, then to the page, and ends the activity only
        // when neither consumes it.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (listPresenter.onBackPress()) {
            return;
        }
        AndroidUtil.end(this);
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent event) {

        if (listPresenter != null) {
            listPresenter.updateColumns();
        }
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        listPresenter.loadData();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        listPresenter.loadData();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        listPresenter.loadData();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    @Subscribe
    public void onPrivacySortChange(ChangeEvents event) {
        listPresenter.loadData();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsEvent event) {
        rebuildContentController();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped here, before any view id is checked.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int i = view.getId();
        if (i == ResourceIds2.resId739) {
            // The add button opens the picker, passing the album's bucket name, only when
            // AlbumManager returns a non-empty list; otherwise a tip is shown.
            List<ImageEntity> list = AlbumManager.getInstance().getImages(true);
            int emptyTipId = ResourceIds3.resId2131821614;
            if (list.size() != 0) {
                AddSelectPrivacyActivity.start(this, groupEntity.getBucketName());
                return;
            } else {
                ToastUtil.show(this, emptyTipId);
                return;
            }
        } else if (i == ResourceIds2.resId673) {
            new MoreMenu(this, this).show(view);
            return;
        } else if (i == ResourceIds2.resId483) {
            if (this.listPresenter != null) {
                this.listPresenter.cancelSelection();
                return;
            }
            return;
        } else if (i == ResourceIds2.resId462) {
            if (this.listPresenter != null) {
                // The new state is the opposite of the view's current selected flag, which
                // updateSelectedCount keeps in step with the count.
                this.listPresenter.setAllSelected(!view.isSelected());
                return;
            }
            return;
        } else if (i == ResourceIds2.resId949) {
            // A new ArrayList is passed, so the action works on a copy taken at click time; an
            // empty selection only shows a tip.
            List<ImageEntity> list = new ArrayList(this.listPresenter.getSelectedItems());
            int emptyTipId = ResourceIds3.resId2131822074;
            if (!list.isEmpty()) {
                MediaActions.restoreFromTrash(this, list, (success) -> {
                    refreshAfterCopy(success);
                });
                return;
            } else {
                ToastUtil.show(this, emptyTipId);
                return;
            }
        } else if (i == ResourceIds2.resId927) {
            List<ImageEntity> selectedList = new ArrayList(this.listPresenter.getSelectedItems());
            int emptyTipId = ResourceIds3.resId2131822074;
            if (!selectedList.isEmpty()) {
                // The copy only checks for emptiness; sharing receives the page's full item list
                // and its selection manager instead.
                ShareActivity.start(this, listPresenter.getAllItems(), listPresenter.getSelectionManager());
                return;
            } else {
                ToastUtil.show(this, emptyTipId);
                return;
            }
        } else if (i == ResourceIds2.resId839) {
            List<ImageEntity> list = new ArrayList(this.listPresenter.getSelectedItems());
            int emptyTipId = ResourceIds3.resId2131822074;
            if (!list.isEmpty()) {
                // The delete callback goes through refreshAfterExport, which clears the selection
                // only on success.
                MediaActions.deleteImages(this, list, (success) -> {
                    refreshAfterExport(success);
                });
                return;
            } else {
                ToastUtil.show(this, emptyTipId);
                return;
            }
        } else if (i == ResourceIds2.resId883) {
            // The selection is read here only to reject an empty one. The menu then builds its
            // entries from getPrimaryItems.
            List<ImageEntity> selection = this.listPresenter.getSelectedItems();
            int emptyTipId = ResourceIds3.resId2131822074;
            if (!selection.isEmpty()) {
                new AlbumMenu(this, this).show(view);
                return;
            } else {
                ToastUtil.show(this, emptyTipId);
                return;
            }
        }
    }

    @Override
    public void onMenuItemClick(MenuItem menuItem, View view) {
        int menuActionId = menuItem.getId();
        int emptyTipId = ResourceIds3.resId2131822074;
        // Ids from both menus arrive here and are told apart by text id; select-all enters
        // selection mode only when the page has items.
        if (menuItem.getId() == ResourceIds3.resId2131822060) {
            if (this.listPresenter.getAllItems().size() != 0) {
                this.listPresenter.enterSelectionMode();
                return;
            } else {
                ToastUtil.show(this, ResourceIds3.resId2131821614);
                return;
            }
        } else if (menuItem.getId() == ResourceIds3.resId2131822379) {
            // On picks slide mode and off picks the default mode. Each branch writes and posts
            // only if the stored value differs, so choosing the current mode does nothing. The
            // posted PrivacyViewAsEvent is the one onPrivacyViewAsChange handles by rebuilding the
            // page.
            new BooleanChoiceDialog(this, 1, new BooleanChoiceDialog.BooleanChoiceListener() {
                @Override
                public void onSelected(boolean isOn) {
                    if (isOn && SettingsStore.getInstance().getPrivacyViewAs() != DefaultValues.defaultSlideMode) {
                        SettingsStore.getInstance().setPrivacyViewAs(DefaultValues.defaultSlideMode);
                        EventBus.getInstance().post(new PrivacyViewAsEvent());
                    }
                    if (!isOn && SettingsStore.getInstance().getPrivacyViewAs() != DefaultValues.defaultPrivacyViewAs) {
                        SettingsStore.getInstance().setPrivacyViewAs(DefaultValues.defaultPrivacyViewAs);
                        EventBus.getInstance().post(new PrivacyViewAsEvent());
                    }
                }

                @Override
                public boolean isChecked() {
                    return SettingsStore.getInstance().getPrivacyViewAs() == DefaultValues.defaultSlideMode;
                }
            }).show();
            return;
        } else if (menuItem.getId() == ResourceIds3.resId2131822181) {
            // Passes 1 unless the current page is an AlbumGroupPage, in which case it passes 0.
            new ImageSortDialog(this, this.groupEntity, !(this.listPresenter instanceof AlbumGroupPage) ? 1 : 0).show();
            return;
        } else if (menuItem.getId() == ResourceIds3.resId2131820865) {
            GalleryDialogs.showNumberDialog(this, 1, new ActionOption(false));
            return;
        } else if (menuItem.getId() == ResourceIds3.resId2131821915) {
            // With no items, a tip is shown instead of opening details.
            if (!this.listPresenter.getAllItems().isEmpty()) {
                DetailActivity.launchPreview(this, this.listPresenter.getAllItems());
                return;
            } else {
                ToastUtil.show(this, ResourceIds3.resId2131821614);
                return;
            }
        } else if (menuItem.getId() == ResourceIds3.resId2131822335) {
            // Works on the page's full item list rather than the selection; success clears the
            // selection through refreshAfterMove.
            List<ImageEntity> allImages = this.listPresenter.getAllItems();
            if (!allImages.isEmpty()) {
                MediaActions.restoreFromTrash(this, allImages, (success) -> {
                    refreshAfterMove(success);
                });
                return;
            } else {
                ToastUtil.show(this, emptyTipId);
                return;
            }
        } else if (menuItem.getId() == ResourceIds3.resId2131822057) {
            // The two settings entries open their screens without reading the page.
            AndroidUtil.start(this, SecuritySettingActivity.class);
            return;
        } else if (menuItem.getId() == ResourceIds3.resId2131822085) {
            SettingActivity.start(this);
            return;
        } else if (menuActionId == ResourceIds3.resId2131822083) {
            // Safe to take get(0) only because getPrimaryItems offers this entry just for a single
            // selected non-video item.
            MediaActions.setWallpaper(this, (ImageEntity) listPresenter.getSelectedItems().get(0));
            return;
        } else if (menuActionId == ResourceIds3.resId2131821599) {
            // The page's selection is passed straight to MoveToPrivacyAlbumActivity.
            MoveToPrivacyAlbumActivity.start(this, listPresenter.getSelectedItems());
            return;
        } else if (menuActionId == ResourceIds3.resId2131821959) {
            List<ImageEntity> selectedList = listPresenter.getSelectedItems();
            // The album name passed to moveToAlbum is an empty string. Nothing happens when the move
            // reports failure.
            if (PrivacyAlbumManager.getInstance().moveToAlbum(selectedList, "")) {
                // The count is read before cancelSelection, which must come after the toast. With
                // three moved items the plural text gets 3; with one it gets the singular text.
                boolean multiple = listPresenter.getSelectedItems().size() > 1;
                ToastUtil.showText(this, getString(multiple ? ResourceIds3.resId2131821961 : ResourceIds3.resId2131821960, listPresenter.getSelectedItems().size()));
                listPresenter.cancelSelection();
                // After clearing, the page reloads and an AlbumChangeEvent is posted so its
                // subscribers can refresh.
                listPresenter.loadData();
                EventBus.getInstance().post(new AlbumChangeEvent());
                return;
            }
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // The page is detached before the base class tears down the activity.
        if (this.listPresenter != null) {
            this.listPresenter.detach();
        }
        super.onDestroy();
    }
}
