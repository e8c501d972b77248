/*
 * Shows the items of one album, described by a GroupEntity, as either a timeline page or a list
 * page, and lets the user select items and act on them. Callers use start or startWithType, which
 * run an interstitial before sending an intent with the entity and a data type. onPreCreate reads
 * those extras, or a shortcut's JSON, and may redirect or finish before any view exists. initViews
 * then builds the header and bottom bar and calls resetAdapter to attach a page. The page reports
 * selection changes back through onCountChanged, switchPanel and setSelectCountText, and menu
 * clicks go through onMenuItemClick and handleMenuAction. Most finished actions end by calling
 * exitSelectMode on the current page.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import app.album.AdLauncher;
import app.album.GroupManager;

import eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.lb.library.AndroidUtil;

import util.AppContext;
import util.ColorUtils;
import util.ToastUtil;

import app.dialog.BooleanChoiceDialog;
import app.dialog.GalleryDialogs;
import app.dialog.SortDialog;

import event.ExitAlbumEvent;

import java.util.ArrayList;
import java.util.List;

import menu.AlbumMenu;
import menu.MenuItem;
import menu.MoreMenu;
import menu.PopupMenu;
import menu.PopupWindowCallback;

import option.ActionOption;

import app.gallery.list.BaseAlbumFragment;
import app.gallery.list.BaseAlbumPage;
import app.gallery.list.ImageAlbumFragment;
import app.gallery.list.ImageGridPage;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import app.shortcut.ShortcutUtil;

import app.ui.theme.ThemeColors;

import theme.ThemeEvent;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import app.gallery.actions.MediaUriUtils;
import app.gallery.actions.SettingsStore;
import app.gallery.actions.StringUtils;

public class AlbumImageActivity extends BasePreviewActivity implements View.OnClickListener, PopupMenu.ActionMenuListener {
    /**
     * The page attached to contentContainer. resetAdapter replaces it and onDestroy detaches it.
     * The click and menu handlers read it without a null check, which works once initViews has
     * run.
     */
    private BaseAlbumFragment albumAdapter;
    private TextView countView;
    private GroupEntity groupEntity;
    private ImageView selectButton;
    private TextView titleView;
    private ViewFlipper viewFlipper;
    private PopupMenu popupMenu;
    private TextView infoView;
    /**
     * Comes from the "is_search" extra; when true, the header's search button is set to GONE.
     */
    private boolean isSearch;
    /**
     * Refreshed on every count change from the selector's areAllFavorite result. getPrimaryItems
     * picks the hide or show label from it, and handleMenuAction passes its negation to
     * setHiddenWithToast.
     */
    private boolean allSelected;
    /**
     * Comes from the "data_type" extra, defaulting to DefaultValues.defaultCloseTip, and is handed
     * to both page constructors and to AddSelectPictureActivity.
     */
    private int dataType;

    /**
     * In this class it is set true only on the shortcut paths of onPreCreate and onNewIntent, and
     * false for a plain new intent. While true, closeAlbum and onExitAlbum do not finish the
     * activity.
     */
    boolean fromExternal;

    /**
     * Returns false for album ids 1 to 8, 15 and 17, and for any path that
     * MediaUriUtils.isRestrictedPath reports; otherwise it returns true. For example, id 9 with an
     * unrestricted path gives true, so initViews shows the add button.
     */
    private boolean isCustomAlbum() {
        return (groupEntity.getAlbumId() == 17 || groupEntity.getAlbumId() == 1 || groupEntity.getAlbumId() == 3 || groupEntity.getAlbumId() == 7 || groupEntity.getAlbumId() == 4 || groupEntity.getAlbumId() == 5 || groupEntity.getAlbumId() == 6 || groupEntity.getAlbumId() == 8 || groupEntity.getAlbumId() == 15 || groupEntity.getAlbumId() == 2 || MediaUriUtils.isRestrictedPath(this, groupEntity.getAlbumPath(), false)) ? false : true;
    }

    /**
     * Callback for the lock flow started in onClick; it always leaves select mode.
     */
    private void reloadAdapter() {
        albumAdapter.exitSelectMode();
    }

    /**
     * Callback for image deletion; select mode ends only when the callback reports true, so on
     * false the selection stays.
     */
    private void reloadIfNeeded(boolean needReload) {
        if (needReload) {
            albumAdapter.exitSelectMode();
        }
    }

    /**
     * Updates the entity and the header title in place; the page is not rebuilt.
     */
    private void renameBucket(String newName) {
        groupEntity.setBucketName(newName);
        titleView.setText(newName);
    }

    private void reloadAfterDelete() {
        albumAdapter.exitSelectMode();
    }

    /**
     * Callback for the single-image rename dialog; its flag is not read, so select mode ends on
     * either outcome.
     */
    private void reloadAfterCopy(boolean success) {
        albumAdapter.exitSelectMode();
    }

    /**
     * Callback for the favorites dialog; like reloadAfterCopy, it ignores the flag.
     */
    private void reloadAfterMove(boolean success) {
        albumAdapter.exitSelectMode();
    }

    /**
     * The extra keys written here, "group_entity" and "data_type", are the ones onPreCreate reads
     * back.
     */
    private static void launch(BaseActivity activity, GroupEntity groupEntity, int dataType) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    public static void start(BaseActivity activity, GroupEntity groupEntity) {
        // Uses the same default data type that onPreCreate falls back to when the extra is absent.
        startWithType(activity, groupEntity, DefaultValues.defaultCloseTip);
    }

    public static void startWithType(BaseActivity activity, GroupEntity groupEntity, int dataType) {
        // The activity starts only inside the callback given to
        // AdLauncher.showFeaturesInterstitial, so launching waits until that helper invokes it.
        AdLauncher.showFeaturesInterstitial(activity, () -> launch(activity, groupEntity, dataType));
    }

    private void setSelectedState(boolean selectedState) {
        selectButton.setSelected(selectedState);
    }

    private void resetCount() {
        // Resets the selection title to a count of zero and unselects the select-all button.
        // switchPanel calls this both when the panel opens and when it closes.
        countView.setText(getString(Strings.select_photo_title, 0));
        selectButton.setSelected(false);
    }

    /**
     * Builds the header's overflow menu; which items appear depends on the page type and the
     * album. For example, a timeline page on album id 15 gets the time item but no delete item.
     */
    @Override
    public List getQuinaryItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem.create(Strings.select_all));
        isCustomAlbum();
        arrayList.add(MenuItem.createWithArrow(Strings.vector_item_layout));
        arrayList.add(MenuItem.createWithArrow(Strings.browse_mode));
        BaseAlbumFragment baseAlbumFragment = albumAdapter;
        // Sort is offered only when the attached page is the list page.
        if (baseAlbumFragment != null && (baseAlbumFragment instanceof ImageAlbumFragment)) {
            arrayList.add(MenuItem.createWithArrow(Strings.vector_sort));
        }
        BaseAlbumFragment baseAlbumFragment2 = albumAdapter;
        // The time option is offered only when the attached page is the timeline page.
        if (baseAlbumFragment2 != null && (baseAlbumFragment2 instanceof ImageGridPage)) {
            arrayList.add(MenuItem.createWithArrow(Strings.vector_time));
        }
        // Rename is offered unless GroupManager.isExcludedAlbum reports the album.
        if (!GroupManager.isExcludedAlbum(groupEntity)) {
            arrayList.add(MenuItem.create(Strings.rename));
        }
        GroupEntity groupEntity2 = groupEntity;
        // Delete is left out when the entity is null or its album id is 15.
        if (!(groupEntity2 == null || groupEntity2.getAlbumId() == 15)) {
            arrayList.add(MenuItem.create(Strings.delete));
        }
        arrayList.add(MenuItem.create(Strings.slideshow));
        arrayList.add(MenuItem.create(Strings.setting));
        return arrayList;
    }

    /**
     * Finishes only for albums not opened through a shortcut; a shortcut-launched album stays
     * open.
     */
    public void closeAlbum() {
        if (!fromExternal) {
            finish();
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The header is built only when a toolbar exists. Without one, titleView and infoView stay
        // null; setSelectCountText checks infoView for null before using it.
        super.initViews(view, savedInstanceState);
        if (toolbar != null) {
            View inflate = getLayoutInflater().inflate(Layouts.layout_album_header, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header fills the toolbar's
            // width.
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
            toolbar.addView(inflate, layoutParams);
            // 0 and 8 are VISIBLE and GONE; the add button is shown only when isCustomAlbum is
            // true.
            inflate.findViewById(Ids.album_image_add).setVisibility(isCustomAlbum() ? 0 : 8);
            inflate.findViewById(Ids.album_image_add).setOnClickListener(this);
            inflate.findViewById(Ids.album_image_search).setOnClickListener(this);
            inflate.findViewById(Ids.album_image_search).setVisibility(isSearch ? 8 : 0);
            inflate.findViewById(Ids.album_image_menu).setOnClickListener(this);
            this.titleView = (TextView) inflate.findViewById(Ids.album_image_title);
            this.infoView = (TextView) inflate.findViewById(Ids.album_image_info);
            // The title starts as the bucket name, and album ids 1, 2, 3, 4, 5 and 7 replace it
            // with a localized string. For example, id 7 shows the album_screenshot string, while
            // id 6 keeps the bucket name.
            String title = groupEntity.getBucketName();
            if (groupEntity.getAlbumId() == 3) {
                title = getString(Strings.album_videos);
            } else {
                if (groupEntity.getAlbumId() == 1) {
                    title = getString(Strings.album_camera);
                } else if (groupEntity.getAlbumId() == 7) {
                    title = getString(Strings.album_screenshot);
                } else if (groupEntity.getAlbumId() == 2) {
                    title = getString(Strings.album_category);
                } else if (groupEntity.getAlbumId() == 4) {
                    title = getString(Strings.album_person);
                } else if (groupEntity.getAlbumId() == 5) {
                    title = getString(Strings.album_anime);
                }
            }
            this.titleView.setText(title);
        }
        // viewFlipper is assigned before resetAdapter runs below, so resetAdapter's flipper reset
        // applies from the first attach.
        this.viewFlipper = (ViewFlipper) rootView.findViewById(Ids.album_flipper);
        rootView.findViewById(Ids.album_select_back).setOnClickListener(this);
        ImageView selectButton = (ImageView) rootView.findViewById(Ids.album_select_select);
        this.selectButton = selectButton;
        selectButton.setOnClickListener(this);
        this.countView = (TextView) rootView.findViewById(Ids.album_select_count);
        // The page type comes from the saved timeline setting, which the browse-mode dialog also
        // writes.
        resetAdapter(SettingsStore.getInstance().isAlbumImageTimeline());
        bottomBar.findViewById(Ids.menu_more_lock).setOnClickListener(this);
        // In this bottom bar the unlock action is always hidden, and only the lock, share, delete
        // and other buttons get this activity as click listener.
        bottomBar.findViewById(Ids.menu_more_unlock).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.menu_more_share).setOnClickListener(this);
        bottomBar.findViewById(Ids.menu_more_delete).setOnClickListener(this);
        bottomBar.findViewById(Ids.menu_more_other).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_album_image_layout;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Every path that calls finish returns true without calling the base method; only the
        // normal path delegates to super.onPreCreate.
        this.groupEntity = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        this.dataType = getIntent().getIntExtra("data_type", DefaultValues.defaultCloseTip);
        this.isSearch = getIntent().getBooleanExtra("is_search", false);
        if (ShortcutUtil.isShortcutIntent(getIntent())) {
            // For a shortcut, the entity is rebuilt from the JSON in "extra_data", replacing any
            // "group_entity" extra.
            this.groupEntity = ShortcutUtil.jsonToEntity(getIntent().getStringExtra("extra_data"));
            PreviewLayout previewLayout = this.previewLayout;
            if (previewLayout != null) {
                previewLayout.handleBack();
            }
            // The shortcut is routed by its entity. An empty bucket name shows a toast and
            // finishes. Album id 3 hands off to VideoAlbumActivity and id 6 to
            // AddressAlbumActivity, each finishing this activity. Any other id stays here and is
            // marked as external.
            if (TextUtils.isEmpty(this.groupEntity.getBucketName())) {
                ToastUtil.show(this, Strings.album_not_found);
                finish();
                return true;
            } else if (this.groupEntity.getAlbumId() == 3) {
                VideoAlbumActivity.startIfPermitted(this);
                finish();
                return true;
            } else if (this.groupEntity.getAlbumId() == 6) {
                AddressAlbumActivity.openAddressAlbum(this);
                finish();
                return true;
            } else {
                this.fromExternal = true;
            }
        }
        // A missing entity finishes before any view is built, so the later code can treat
        // groupEntity as non-null.
        if (this.groupEntity == null) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * The old page is detached before the new one is created, so at most one page is attached. The
     * popup is dismissed because its items depended on the old page. The flipper returns to child
     * 0, and a visible bottom bar is animated out. For example, switching browse mode while the
     * selection panel is open returns to the normal header.
     */
    public void resetAdapter(boolean isTimeLine) {
        BaseAlbumPage baseAlbumPage = this.albumAdapter;
        if (baseAlbumPage != null) {
            baseAlbumPage.detach();
        }
        this.albumAdapter = isTimeLine ? new ImageGridPage(this, this.groupEntity, this.dataType) : new ImageAlbumFragment(this, this.groupEntity, this.dataType);
        PopupWindowCallback popupWindowCallback = this.popupMenu;
        if (popupWindowCallback != null) {
            popupWindowCallback.onDismiss();
        }
        this.albumAdapter.attachTo(this.contentContainer);
        ViewAnimator viewFlipper2 = this.viewFlipper;
        if (viewFlipper2 != null) {
            viewFlipper2.setDisplayedChild(0);
            if (this.bottomBar.getVisibility() == View.VISIBLE) {
                this.bottomBar.clearAnimation();
                this.bottomBar.startAnimation(this.hideAnimation);
            }
        }
    }

    /**
     * selectButton is null until initViews runs. Afterwards its tint is rebuilt from the theme's
     * icon and accent colors on every theme change.
     */
    @Override
    public void onThemeChanged(ThemeEvent theme) {
        super.onThemeChanged(theme);
        ThemeColors themeColor = (ThemeColors) theme;
        ImageView imageView = this.selectButton;
        if (imageView != null) {
            ImageViewCompat.setImageTintList(imageView, ColorUtils.createColorStateList(themeColor.getIconColor(), themeColor.getAccentColor()));
        }
    }

    /**
     * Builds the info line from the photo and video counts, choosing singular or plural formats
     * and joining the two parts with ", ". For example, 3 photos and 1 video give the plural-photo
     * string, then ", ", then the single-video string.
     */
    public void setSelectCountText(int photoCount, int videoCount) {
        StringBuilder sb = new StringBuilder();
        String photoString = "";
        if (photoCount > 1) {
            photoString = getString(Strings.selected_count_photos_format, StringUtils.formatThousands(photoCount));
        } else if (photoCount == 1) {
            photoString = getString(Strings.selected_count_photo_format, StringUtils.formatThousands(photoCount));
        }
        if (!TextUtils.isEmpty(photoString)) {
            sb.append(photoString);
        }
        String videoString = "";
        if (videoCount > 1) {
            videoString = getString(Strings.selected_count_videos_with_dash_format, StringUtils.formatThousands(videoCount));
        } else if (videoCount == 1) {
            videoString = getString(Strings.selected_count_videos_with_quotes_format, StringUtils.formatThousands(videoCount));
        } else if (videoCount == 0 && photoCount == 0) {
            videoString = getString(Strings.selected_count_photo_format, StringUtils.formatThousands(photoCount));
        }
        if (!TextUtils.isEmpty(videoString)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(videoString);
        }
        TextView textView = this.infoView;
        if (textView != null) {
            textView.setText(sb.toString());
        }
    }

    /**
     * Copy and move are offered only when this is true: a non-null entity whose album id is not
     * 17.
     */
    protected boolean isAlbumSupported() {
        GroupEntity groupEntity2 = groupEntity;
        return groupEntity2 != null && groupEntity2.getAlbumId() != 17;
    }

    public boolean requiresStorageManager() {
        return true;
    }

    @Override
    protected boolean registersForEvents() {
        return true;
    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    public void onCountChanged(int selectedCount) {
        // The select button shows as selected only when the selected count equals the page's item
        // count. For example, 5 of 5 marks it selected and 4 of 5 does not. An empty album with 0
        // selected also counts as all selected.
        countView.setText(getString(Strings.select_photo_title, selectedCount));
        setSelectedState(selectedCount == albumAdapter.getItems().size());
        // allSelected must be refreshed here because getPrimaryItems and handleMenuAction read it
        // when the menu is used.
        allSelected = albumAdapter.getSelector().areAllFavorite();
    }

    public void switchPanel(boolean show) {
        // Child 1 is the selection header and child 0 the normal header. When showing, the bottom
        // bar is made visible before its show animation. When hiding, only the hide animation
        // starts, and visibility is not changed here.
        if (show) {
            viewFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        resetCount();
    }

    @Override
    public void onEntityUpdated(ImageEntity imageEntity) {
        // Maps the updated entity to its index in the current page's list and stores it as
        // previewPosition.
        previewPosition = albumAdapter.findPosition(imageEntity);
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        // Event-bus counterpart of closeAlbum, with the same rule about shortcut-launched albums.
        if (!fromExternal) {
            finish();
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item, View view) {
        if (item.getId() == Strings.album_camera) {
            requestCameraPermission();
        } else if (item.getId() == Strings.select_all) {
            // Select all runs only on a non-empty album; otherwise the empty-album toast is shown.
            if (!albumAdapter.getItems().isEmpty()) {
                albumAdapter.selectAll();
            } else {
                ToastUtil.show(this, Strings.album_empty_tips);
            }
        } else if (item.getId() == Strings.vector_file_picture) {
            AddSelectPictureActivity.start(this, groupEntity, dataType);
        } else if (item.getId() == Strings.select_all) {
            if (!albumAdapter.getItems().isEmpty()) {
                albumAdapter.selectAll();
            } else {
                ToastUtil.show(this, Strings.album_empty_tips);
            }
        } else if (item.getId() == Strings.vector_item_layout) {
            GalleryDialogs.showNumberDialog(this, 1, new ActionOption(false));
        } else if (item.getId() == Strings.browse_mode) {
            // The chosen browse mode is saved first and the page is rebuilt right away through
            // resetAdapter.
            new BooleanChoiceDialog(this, 0, new BooleanChoiceDialog.BooleanChoiceListener() {
                @Override
                public void onSelected(boolean z) {
                    SettingsStore.getInstance().setAlbumImageTimeline(z);
                    AlbumImageActivity.this.resetAdapter(z);
                }

                @Override
                public boolean isChecked() {
                    return SettingsStore.getInstance().isAlbumImageTimeline();
                }
            }).show();
        } else if (item.getId() == Strings.vector_sort) {
            new SortDialog(this, groupEntity).show();
        } else if (item.getId() == Strings.vector_time) {
            GalleryDialogs.showNoticeDialog(this, new ActionOption(false));
        } else if (!albumAdapter.getSelector().isEditMode() && item.getId() == Strings.rename) {
            GalleryDialogs.showRenameGroupDialog(this, groupEntity, null, value -> renameBucket(value));
        } else if (item.getId() == Strings.delete) {
            // Deleting the album passes every item of the page, not only the selected ones, and
            // reloadAfterDelete runs afterwards.
            List<ImageEntity> items = albumAdapter.getItems();
            if (items.size() != 0) {
                setLockEnabled(false);
                showNewGroupDialog(groupEntity.getBucketName(), items, true, () -> reloadAfterDelete());
            } else {
                ToastUtil.show(this, Strings.album_empty_tips);
            }
        } else if (item.getId() == Strings.slideshow) {
            if (albumAdapter.getItems().size() != 0) {
                // The slideshow receives the whole item list together with the album entity.
                updatePreviewList(albumAdapter.getItems(), groupEntity);
            } else {
                ToastUtil.show(this, Strings.album_empty_tips);
            }
        } else if (item.getId() == Strings.setting) {
            SettingActivity.start(this);
        } else {
            handleMenuAction(item);
        }
    }

    @Override
    public List getPrimaryItems() {
        List<ImageEntity> selected = albumAdapter.getSelectedItems();
        ArrayList arrayList = new ArrayList();
        if (isAlbumSupported()) {
            arrayList.add(MenuItem.create(Strings.copy));
            arrayList.add(MenuItem.create(Strings.move));
        }
        if (selected.size() == 1) {
            arrayList.add(MenuItem.create(Strings.rename));
        }
        arrayList.add(MenuItem.create(this.allSelected ? Strings.hide_selected_item : Strings.show_selected_item));
        if (!GroupManager.allImagesVisible(selected)) {
            arrayList.add(MenuItem.create(Strings.share_lock_image));
        }
        // The wallpaper entry appears only for a single selected item when
        // GroupManager.hasNonPrivateImage is false.
        if (selected.size() == 1 && !GroupManager.hasNonPrivateImage(selected)) {
            arrayList.add(MenuItem.create(Strings.set_as_wallpaper));
        }
        // The add label is used when GroupManager.hasEmptyPath is true for the selection;
        // otherwise the remove label is used.
        arrayList.add(MenuItem.create(GroupManager.hasEmptyPath(selected) ? Strings.add_to_favorites : Strings.remove_from_favorites));
        arrayList.add(MenuItem.create(Strings.details));
        return arrayList;
    }

    private void handleMenuAction(MenuItem item) {
        // All actions below work on one copy of the selection, taken on entry.
        List<ImageEntity> selected = new ArrayList<>(this.albumAdapter.getSelectedItems());
        if (item.getId() == Strings.copy) {
            MoveToAlbumActivity.start(this, selected, true);
        } else if (item.getId() == Strings.move) {
            MoveToAlbumActivity.start(this, selected, false);
        } else if (item.getId() == Strings.rename) {
            // Rename and wallpaper read index 0, and getPrimaryItems offers them only when exactly
            // one item is selected.
            GalleryDialogs.showRenameImageDialog(this, selected.get(0), null, refresh -> reloadAfterCopy(refresh));
        } else if (item.getId() == Strings.share_lock_image) {
            MediaActions.selectImages(this, selected);
        } else if (item.getId() == Strings.show_selected_item || item.getId() == Strings.hide_selected_item) {
            // Select mode ends only when setHiddenWithToast reports true.
            if (MediaActions.setHiddenWithToast(this, selected, !this.allSelected)) {
                this.albumAdapter.exitSelectMode();
            }
        } else if (item.getId() == Strings.set_as_wallpaper) {
            MediaActions.setWallpaper(this, selected.get(0));
        } else if (item.getId() == Strings.add_to_favorites || item.getId() == Strings.remove_from_favorites) {
            // The boolean sent to the dialog is true for add and false for remove.
            GalleryDialogs.showBatchRenameDialog(this, selected, item.getId() == Strings.add_to_favorites, refresh -> reloadAfterMove(refresh), null);
        } else if (item.getId() == Strings.details) {
            DetailActivity.launchPreview(this, selected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 end select mode whatever the result, while 6, 7 and 8 end it only
        // with RESULT_OK (-1). For example, request 7 coming back canceled keeps the selection.
        if (requestCode == 3 || requestCode == 2 || (resultCode == -1 && (requestCode == 6 || requestCode == 7 || requestCode == 8))) {
            this.albumAdapter.exitSelectMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in a fixed order: first an open preview closes, then an active
        // selection ends, and only after that does the activity go back.
        PreviewLayout previewLayout = this.previewLayout;
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (this.albumAdapter.getSelector().isEditMode()) {
            this.albumAdapter.exitSelectMode();
            return;
        }
        // reopen the launcher screen when this is the last activity left
        if (AppContext.getInstance().getActivityCount() <= 1) {
            // A failure to start the launcher intent is only printed, and the normal back handling
            // still runs after it.
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickGuard reports as too fast are ignored as a whole.
        if (!ClickGuard.isFastClick()) {
            if (view.getId() == Ids.album_image_search) {
                AndroidUtil.start(this, SearchActivity.class);
            } else if (view.getId() != Ids.album_image_menu) {
                if (view.getId() != Ids.album_image_add) {
                    if (view.getId() != Ids.album_select_back) {
                        if (view.getId() == Ids.album_select_select) {
                            // The select button turns select mode on or off, the opposite of its
                            // current selected state.
                            this.albumAdapter.setSelectMode(!view.isSelected());
                        } else if (view.getId() == Ids.menu_more_lock) {
                            List<ImageEntity> selected = new ArrayList<>(this.albumAdapter.getSelectedItems());
                            if (!selected.isEmpty()) {
                                // setLockEnabled gets false when every item of the page is
                                // selected and true otherwise.
                                setLockEnabled(selected.size() != this.albumAdapter.getItems().size());
                                requestPermissionsForAction(selected, () -> reloadAdapter());
                                return;
                            }
                            ToastUtil.show(this, Strings.select_tips);
                        } else if (view.getId() == Ids.menu_more_share) {
                            List<ImageEntity> selected2 = new ArrayList<>(this.albumAdapter.getSelectedItems());
                            if (!selected2.isEmpty()) {
                                // Sharing passes the full item list and the selector, not the
                                // copied selection.
                                ShareActivity.start(this, this.albumAdapter.getItems(), this.albumAdapter.getSelector());
                                return;
                            }
                            ToastUtil.show(this, Strings.select_tips);
                        } else if (view.getId() == Ids.menu_more_delete) {
                            List<ImageEntity> selected3 = new ArrayList<>(this.albumAdapter.getSelectedItems());
                            if (!selected3.isEmpty()) {
                                MediaActions.deleteImages(this, selected3, refresh -> reloadIfNeeded(refresh));
                                return;
                            }
                            ToastUtil.show(this, Strings.select_tips);
                        } else if (view.getId() == Ids.menu_more_other) {
                            // The more menu opens only with a non-empty selection. It is kept in
                            // popupMenu so that resetAdapter and onNewIntent can dismiss it.
                            if (!new ArrayList<>(this.albumAdapter.getSelectedItems()).isEmpty()) {
                                AlbumMenu albumMenu = new AlbumMenu(this, this);
                                this.popupMenu = albumMenu;
                                albumMenu.show(view);
                                return;
                            }
                            ToastUtil.show(this, Strings.select_tips);
                        }
                    } else if (this.albumAdapter.getSelector().isEditMode()) {
                        this.albumAdapter.exitSelectMode();
                    }
                } else {
                    AddSelectPictureActivity.start(this, groupEntity, dataType);
                }
            } else {
                // The header menu button opens a MoreMenu, which is also kept in popupMenu so that
                // it can be dismissed later.
                PopupMenu popupMenu2 = new MoreMenu(this, this);
                this.popupMenu = popupMenu2;
                popupMenu2.show(view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The page is detached before the base teardown runs.
        BaseAlbumPage baseAlbumPage = this.albumAdapter;
        if (baseAlbumPage != null) {
            baseAlbumPage.detach();
        }
        super.onDestroy();
    }

    /**
     * Same shortcut handling as onPreCreate, but for an activity that is already running. Here
     * the header already exists, so only the title, adapter and popup are refreshed. The title
     * uses the raw bucket name, without the localized names that initViews gives to built-in
     * albums.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A shortcut intent swaps the album in place using the same routing rules as onPreCreate.
        if (ShortcutUtil.isShortcutIntent(intent)) {
            this.groupEntity = ShortcutUtil.jsonToEntity(intent.getStringExtra("extra_data"));
            PreviewLayout previewLayout = this.previewLayout;
            if (previewLayout != null) {
                previewLayout.handleBack();
            }
            if (TextUtils.isEmpty(this.groupEntity.getBucketName())) {
                ToastUtil.show(this, Strings.album_not_found);
                finish();
            } else if (this.groupEntity.getAlbumId() == 3) {
                VideoAlbumActivity.startIfPermitted(this);
                finish();
            } else if (this.groupEntity.getAlbumId() == 6) {
                AddressAlbumActivity.openAddressAlbum(this);
                finish();
            } else {
                this.titleView.setText(this.groupEntity.getBucketName());
                this.fromExternal = true;
                // The page is rebuilt for the new entity with the saved browse mode.
                resetAdapter(SettingsStore.getInstance().isAlbumImageTimeline());
                PopupWindowCallback popupWindowCallback = this.popupMenu;
                if (popupWindowCallback != null) {
                    popupWindowCallback.onDismiss();
                }
            }
        } else {
            // A plain intent clears fromExternal, so closeAlbum and exit events finish the
            // activity again.
            this.fromExternal = false;
        }
    }
}
