/*
 * Abstract page for the privacy album list. It inflates the page layout with a title flipper, a
 * collapsible header, a grid and tip views, plus a separate bottom action bar, and sends clicks
 * from all of them through onClick to the toolbar, tip, add, selection and bottom-bar handlers.
 * Two selection listeners keep the title count, the select-all state and the rename button in step
 * with the selections that subclasses supply through the abstract getters. Group scanning runs on
 * a background executor through loadGroupsAsync, guarded by the loading flag, and the results are
 * applied on the UI thread.
 */
package app.gallery.list;

import app.album.GroupManager;
import app.album.GroupSelection;
import app.album.ImageSelection;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import callback.InputDialogCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.behavior.HeaderScrollViewBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import decor.ListSpaceDecoration;

import app.dialog.BooleanChoiceDialog;
import app.dialog.ConfirmDialog;
import app.dialog.GalleryDialogs;
import app.dialog.ImageSortDialog;
import app.dialog.PlayModeDialog;
import app.dialog.ProgressTaskDialog;
import app.dialog.TextEditDialog;

import event.AlbumChangeEvent;
import event.EventBus;
import event.PrivacyViewAsEvent;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import option.ActionOption;

import menu.AlbumMenu;
import menu.MenuItem;
import menu.PopupMenu;

import privacy.PrivacyAlbumManager;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import scanner.FileScanner;

import util.DensityUtil;
import util.EditTextUtil;
import util.ToastUtil;

public abstract class GroupListPage extends BaseAlbumPage {
    protected PopupMenu mainMenu;
    /**
     * Built anew on each More tap and kept so that detach can dismiss it.
     */
    protected PopupMenu sortMenu;
    protected ViewFlipper flipper;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    public View headerView;
    public View appBarView;
    protected LottieAnimationView loadingView;
    protected View groupView;
    protected View privacyView;
    protected View bottomView;
    protected View emptyView;
    protected HeaderScrollViewBehavior headerBehavior;
    protected GridLayoutManager layoutManager;
    protected ListSpaceDecoration decoration;
    /**
     * Read by share and preview; when it is null or empty, preview only shows a no-content toast.
     */
    protected List selectedItems;
    protected List groupItems;
    /**
     * Set once a non-empty scan has been posted; while it is set, loadGroupsAsync does nothing
     * until reloadData clears it.
     */
    protected boolean loading;

    /**
     * initViews runs before the subclass's initData, so the views exist when data setup starts.
     * Both run inside this constructor, before any field initialisers the subclass declares.
     */
    public GroupListPage(BaseActivity activity) {
        super(activity);
        initViews();
        initData();
    }

    /**
     * Listener for the image selection. Every count change collapses the header and recomputes the
     * title and the rename state.
     */
    protected ImageSelection.SelectionListener selectionListener = new ImageSelection.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            onSelectionChange();
        }

        @Override
        public void onCountChanged(int count) {
            if (headerBehavior != null) headerBehavior.collapseHeader();
            updateSelectionCount();
        }

        // Child 1 of the flipper is the selection title bar. The password tip shows only outside
        // edit mode and only while the global tip flag is still set. Rename is re-enabled on every
        // mode switch because the count starts over.
        @Override
        public void onEditModeChanged(boolean editMode) {
            ((MainActivity) activity).showPrivacyView(editMode);
            flipper.setDisplayedChild(editMode ? 1 : 0);
            resetSelectionBar();
            privacyView.setVisibility(DefaultValues.defaultAutoPlayVideo && !editMode ? View.VISIBLE : View.GONE);
            bottomView.setVisibility(editMode ? View.GONE : View.VISIBLE);
            bottomBar.findViewById(Ids.bottomRename).setEnabled(true);
            bottomBar.findViewById(Ids.bottomRename).setAlpha(1.0f);
        }
    };

    /**
     * Listener for the album selection. It handles counts in the same way but leaves the tip,
     * bottom and privacy views alone.
     */
    protected GroupSelection.GroupSelectionListener albumListener = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onCountChanged(int count) {
            if (headerBehavior != null) headerBehavior.collapseHeader();
            updateSelectionCount();
        }

        @Override
        public void onEditModeChanged(boolean editMode) {
            flipper.setDisplayedChild(editMode ? 1 : 0);
            bottomBar.findViewById(Ids.bottomRename).setEnabled(true);
            bottomBar.findViewById(Ids.bottomRename).setAlpha(1.0f);
        }
    };

    // Rename only works on a single album with no images selected.
    private void updateSelectionCount() {
        List selected = getSelector().getSelected();
        // The title shows images and albums together. For example, 2 albums and 3 images give 5.
        int count = getShareSelection().getSelectedItems().size() + selected.size();
        titleText.setText(activity.getString(Strings.selectedCount, count));
        // Select-all is lit only when every album and every image is chosen. For example, 3 of 3
        // albums with 4 of 5 images leaves it off.
        selectAllButton.setSelected(selected.size() == getAllAlbums().size()
                && getAllImages().size() == getShareSelection().getSelectedItems().size());
        // With 0 or 1 album and no images, rename is enabled. With 2 albums, or 1 album and 1
        // image, it is dimmed to 0.4 and disabled.
        if (selected.size() <= 1 && getShareSelection().getSelectedItems().size() <= 0) {
            bottomBar.findViewById(Ids.bottomRename).setEnabled(true);
            bottomBar.findViewById(Ids.bottomRename).setAlpha(1.0f);
        } else {
            bottomBar.findViewById(Ids.bottomRename).setEnabled(false);
            bottomBar.findViewById(Ids.bottomRename).setAlpha(0.4f);
        }
    }

    private void initViews() {
        ((MainActivity) activity).refreshViewAsState();
        // Inflated without a parent; attachTo adds it to the container later.
        view = activity.getLayoutInflater().inflate(Layouts.privacyPage, null);
        flipper = (ViewFlipper) view.findViewById(Ids.titleFlipper);
        cancelButton = (ImageView) view.findViewById(Ids.selectCancel);
        cancelButton.setOnClickListener(this);
        selectAllButton = (ImageView) view.findViewById(Ids.selectAll);
        selectAllButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(Ids.selectTitle);
        Toolbar toolbar = (Toolbar) view.findViewById(Ids.toolbar);
        if (toolbar != null) {
            View toolbarView = activity.getLayoutInflater().inflate(Layouts.toolbarContent, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the toolbar content fills the width.
            toolbar.addView(toolbarView, new Toolbar.LayoutParams(-1, -2));
            toolbarView.findViewById(Ids.toolbarBack).setVisibility(View.GONE);
            toolbarView.findViewById(Ids.toolbarAdd).setOnClickListener(this);
            toolbarView.findViewById(Ids.toolbarSearch).setOnClickListener(this);
            toolbarView.findViewById(Ids.toolbarMenu).setOnClickListener(this);
        }
        headerView = view.findViewById(Ids.headerLayout);
        appBarView = view.findViewById(Ids.contentLayout);
        // The behavior comes from the content view's CoordinatorLayout params, which the selection
        // listeners use to collapse the header.
        headerBehavior = (HeaderScrollViewBehavior) ((CoordinatorLayout.LayoutParams) appBarView.getLayoutParams()).getBehavior();
        // Applies the saved expand mode before the first layout so the header starts in its stored
        // position.
        applyHeaderOffset(SettingsStore.getInstance().getPrivacyExpand());
        selectLayout = (SlidingSelectLayout) view.findViewById(Ids.slidingSelectLayout);
        recyclerView = (GalleryRecyclerView) view.findViewById(Ids.recyclerView);
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.setScrollEnabled(false);
        decoration = new ListSpaceDecoration(DensityUtil.dp2px(activity, 8.0f), 0);
        // The grid stays hidden and the loading animation plays until data arrives.
        recyclerView.setVisibility(View.GONE);
        loadingView = (LottieAnimationView) view.findViewById(Ids.loadingAnimation);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        groupView = view.findViewById(Ids.privacyAlbumItem);
        groupView.findViewById(Ids.privacyAlbumAdd).setOnClickListener(this);
        ClickGuard.bind(groupView, new GroupEntity(12, activity.getString(Strings.privacyAlbum)));
        view.findViewById(Ids.tipClose).setOnClickListener(this);
        privacyView = view.findViewById(Ids.passwordTip);
        privacyView.setVisibility(DefaultValues.defaultAutoPlayVideo ? View.VISIBLE : View.GONE);
        privacyView.setOnClickListener(this);
        bottomView = view.findViewById(Ids.addButton);
        bottomView.setOnClickListener(this);
        emptyView = view.findViewById(Ids.recoverTip);
        view.findViewById(Ids.recoverButton).setOnClickListener(this);
        // The bottom bar is a separate view, not part of the page view. All its buttons report to
        // onClick, which hands them on to onBottomAction.
        bottomBar = activity.getLayoutInflater().inflate(Layouts.bottomBar, null);
        // On this page the bar offers move-out in place of share.
        bottomBar.findViewById(Ids.bottomShare).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.bottomMoveOut).setVisibility(View.VISIBLE);
        bottomBar.findViewById(Ids.bottomMoveOut).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottomDelete).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottomRename).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottomMore).setOnClickListener(this);
    }

    private void onGroupsLoaded(List groups) {
        setGroupItems(groups);
    }

    // Scans groups on storage and leaves out the excluded paths.
    private void loadGroups() {
        // Runs on the worker thread. An empty scan posts nothing and leaves both loading and the
        // current group list as they were.
        List groups = new FileScanner(activity).scan();
        if (!groups.isEmpty()) {
            loading = true;
            // Excluded paths are removed before the list is handed to the UI thread, so the UI
            // only sees the filtered list.
            groups.removeAll(PrivacyAlbumManager.getInstance().getExcludedPaths());
            // Posted to the UI thread because setGroupItems changes view visibility.
            activity.runOnUiThread(() -> onGroupsLoaded(groups));
        }
    }

    private void onPrivacyResult(boolean result) {
        if (result) exitSelectionMode();
    }

    private void showPrivacyPicker(List images, View anchor) {
        // A true result ends selection mode through onPrivacyResult; false keeps the selection.
        MediaActions.restoreFromTrash(activity, images, selected -> onPrivacyResult(selected));
    }

    private void onSecurityResult(boolean result) {
        if (result) exitSelectionMode();
    }

    /**
     * Clearing loading lets the next loadGroupsAsync rescan; loadData then starts the base class's
     * background load again.
     */
    protected void reloadData() {
        loading = false;
        loadData();
    }

    /**
     * Reached from onClick for any view id that onClick does not handle itself. With no checked
     * items it only shows a toast, so none of the bar actions run on an empty selection.
     */
    private void onBottomAction(View view) {
        List images = getCheckedItems();
        if (images.isEmpty()) {
            ToastUtil.show(activity, Strings.noItemSelected);
            return;
        }
        int viewId = view.getId();
        if (viewId == Ids.bottomMoveOut) {
            // Move-out first asks for confirmation; the dialog's callback supplies the view that
            // is passed on.
            new ConfirmDialog(activity, v -> showPrivacyPicker(images, v)).show();
        } else if (viewId == Ids.bottomDelete) {
            MediaActions.deleteImages(activity, images, result -> onSecurityResult(result));
        } else if (viewId == Ids.bottomRename) {
            // Rename acts on the first selected album. An empty album selection or a non-album
            // entry throws, and the exception is caught and printed.
            try {
                renameGroup((GroupEntity) getSelector().getSelected().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == Ids.bottomMore) {
            // This page is the menu listener, so the chosen item comes back through
            // onMenuItemClick.
            sortMenu = new AlbumMenu(activity, this);
            sortMenu.show(view);
        }
    }

    /**
     * Fallback for menu ids that onMenuItemClick does not handle. Set-as uses the first checked
     * item, which getPrimaryItems keeps enabled only for a single still image.
     */
    private void onMenuAction(MenuItem item) {
        List links = getCheckedItems();
        if (item.getId() == Strings.setAs) {
            MediaActions.setWallpaper(activity, (ImageEntity) links.get(0));
        } else if (item.getId() == Strings.share) {
            ImageSelection sel = getShareSelection();
            // When the subclass has no share selection, a temporary one is built from the checked
            // items.
            if (sel == null) {
                sel = new ImageSelection();
                sel.retainSelected(links);
                sel.replaceSelection(links);
            }
            ShareActivity.start(activity, selectedItems, sel);
        } else if (item.getId() == Strings.moveToPrivacyAlbum) {
            MoveToPrivacyAlbumActivity.start(activity, links);
        }
    }

    private void resetSelectionBar() {
        titleText.setText(activity.getString(Strings.selectedCount, 0));
        selectAllButton.setSelected(false);
    }

    /**
     * The same list instance is refilled so that existing references to groupItems see the new
     * groups. The recover tip is shown only when the list has entries.
     */
    protected void setGroupItems(List groups) {
        if (groupItems == null) groupItems = new ArrayList();
        groupItems.clear();
        groupItems.addAll(groups);
        emptyView.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void loadGroupsAsync() {
        // Skips the scan while an earlier non-empty result is still marked as loaded.
        if (loading) return;
        BackgroundExecutor.getExecutor().execute(() -> loadGroups());
    }

    // Moves the header up by the saved expand state; the content sits right below it.
    protected void applyHeaderOffset(int mode) {
        // Mode 0, or any other value, puts the header at 0 and the content at 216dp. Mode 1 puts
        // the header at -168dp and the content at 48dp. Mode 2 puts the header at -216dp and the
        // content at 0.
        int offset = 0;
        int toolbar = DensityUtil.dp2px(activity, 216.0f);
        if (mode == 1) {
            offset = -DensityUtil.dp2px(activity, 168.0f);
        } else if (mode == 2) {
            offset = -DensityUtil.dp2px(activity, 216.0f);
        }
        headerView.setTranslationY(offset);
        appBarView.setTranslationY(offset + toolbar);
    }

    @Override
    public void detach() {
        super.detach();
        // Dismisses any open popup so that none stays on screen for a detached page.
        if (mainMenu != null) mainMenu.onDismiss();
        if (sortMenu != null) sortMenu.onDismiss();
    }

    @Override
    public List getPrimaryItems() {
        List images = getShareSources();
        List items = new ArrayList();
        // Move and share are always offered; only set-as can be disabled.
        items.add(MenuItem.create(Strings.moveToPrivacyAlbum));
        items.add(MenuItem.create(Strings.share));
        MenuItem wall = MenuItem.create(Strings.setAs);
        // Set-as is only offered for exactly one image with no album selected and only still
        // images (no video, GIF or SVG).
        if (images.size() > 1 || !getSelector().getSelected().isEmpty() || GroupManager.hasNonPrivateImage(images)) {
            wall.setEnabled(false);
        }
        items.add(wall);
        return items;
    }

    public void renameGroup(GroupEntity group) {
        String name = group.getBucketName();
        // The bucket paths are looked up from the current name before the dialog opens, and
        // canRename checks them against the new name.
        List parentPaths = PrivacyAlbumManager.getInstance().getBucketPaths(name);
        TextEditDialog dialog = new TextEditDialog(activity, 1, new InputDialogCallback() {
            @Override
            public void onInputViewCreated(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHint(Strings.enterName);
                EditTextUtil.showSoftInput(editText, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                // Empty or whitespace-only input shows a toast and leaves the dialog open.
                text = text.trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(activity, Strings.enterName);
                    return;
                }
                // A name already used by another album shows a toast and keeps the dialog open.
                // Otherwise the dialog closes, and the rename and the AlbumChangeEvent happen only
                // if canRename allows it; if not, the dialog closes with nothing changed.
                if (!GroupManager.hasBucketName(text, getAllAlbums())) {
                    dialog.dismiss();
                    if (PrivacyAlbumManager.getInstance().canRename(parentPaths, text)) {
                        exitSelectionMode();
                        PrivacyAlbumManager.getInstance().renameAlbum(group, text);
                        EventBus.getInstance().post(new AlbumChangeEvent());
                    }
                    return;
                }
                ToastUtil.show(activity, Strings.nameExists);
            }
        }) {
            @Override
            protected int getGravity() {
                return 81;
            }
        };
        // Exceptions thrown while showing the dialog are caught and printed instead of crashing
        // the page.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getQuinaryItems() {
        List actions = new ArrayList();
        actions.add(MenuItem.create(Strings.edit));
        actions.add(MenuItem.createWithArrow(Strings.viewAs));
        // Sort is offered only when there are images, and slideshow only with at least 3 albums.
        // For example, 2 albums and 5 images give sort but no slideshow.
        if (!getAllImages().isEmpty())
            actions.add(MenuItem.createWithArrow(Strings.sortBy));
        if (getAllAlbums().size() >= 3) actions.add(MenuItem.createWithArrow(Strings.slideshow));
        actions.add(MenuItem.createWithArrow(Strings.displaySettings));
        actions.add(MenuItem.create(Strings.preview));
        actions.add(MenuItem.create(Strings.securitySettings));
        actions.add(MenuItem.create(Strings.settings));
        return actions;
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are dropped before any handler runs.
        if (ClickGuard.isFastClick()) return;
        int vid = view.getId();
        if (vid == Ids.recoverButton) {
            // Processes the current group items in a progress dialog, then reloads through
            // reloadData.
            new ProgressTaskDialog(activity, () -> reloadData())
                    .startProcessing(groupItems);
        } else if (view.getId() == Ids.toolbarMenu) {
            ((MainActivity) activity).openMainPopup(view);
        } else if (vid == Ids.tipClose) {
            // Clearing the global flag keeps the tip hidden in later edit-mode switches, and the
            // stored close count goes up by one.
            DefaultValues.defaultAutoPlayVideo = false;
            int cnt = SettingsStore.getInstance().getCloseTip();
            SettingsStore.getInstance().setCloseTip(++cnt);
            privacyView.setVisibility(View.GONE);
        } else if (vid == Ids.passwordTip) {
            SetPasswordActivity.startSecurity(activity);
        } else if (vid == Ids.addButton || vid == Ids.privacyAlbumAdd) {
            if (((MainActivity) activity).getSelectedCount() >= 1) {
                AddPrivacyActivity.start(activity, "");
            } else {
                ToastUtil.show(activity, Strings.noContent);
            }
        } else if (vid == Ids.selectCancel) {
            exitSelectionMode();
        } else if (vid == Ids.selectAll) {
            // Toggles select-all: if the button is already selected, everything is deselected.
            setSelectMode(!view.isSelected());
        } else if (view.getId() == Ids.toolbarSearch) {
            AndroidUtil.start(activity, SearchActivity.class);
        } else if (view.getId() == Ids.toolbarAdd && ((MainActivity) activity).getSelectedCount() < 1) {
            ToastUtil.show(activity, Strings.noContent);
        } else if (view.getId() == Ids.toolbarAdd) {
            GalleryDialogs.showAddPrivacyDialog(activity);
        } else {
            // Every other id, including the bottom-bar buttons, goes to onBottomAction.
            onBottomAction(view);
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item, View menuView) {
        // Every id not handled here goes to onMenuAction.
        if (item.getId() == Strings.addPrivacy) {
            if (((MainActivity) activity).getSelectedCount() < 1) {
                ToastUtil.show(activity, Strings.noContent);
                return;
            }
            GalleryDialogs.showAddPrivacyDialog(activity);
        } else if (item.getId() == Strings.edit) {
            if (getAllImages().isEmpty() && getAllAlbums().isEmpty()) {
                ToastUtil.show(activity, Strings.noContent);
                return;
            }
            onDeleteAction();
        } else if (item.getId() == Strings.viewAs) {
            new BooleanChoiceDialog(activity, 1, new BooleanChoiceDialog.BooleanChoiceListener() {
                @Override
                public boolean isChecked() {
                    // The option is checked when the stored view-as value equals the slide mode.
                    return SettingsStore.getInstance().getPrivacyViewAs() == DefaultValues.defaultSlideMode;
                }

                @Override
                public void onSelected(boolean selected) {
                    // The value is written and PrivacyViewAsEvent is posted only when the stored
                    // value actually changes, so picking the current option does nothing.
                    if (selected && SettingsStore.getInstance().getPrivacyViewAs() != DefaultValues.defaultSlideMode) {
                        SettingsStore.getInstance().setPrivacyViewAs(DefaultValues.defaultSlideMode);
                        EventBus.getInstance().post(new PrivacyViewAsEvent());
                    }
                    if (!selected && SettingsStore.getInstance().getPrivacyViewAs() != DefaultValues.defaultPrivacyViewAs) {
                        SettingsStore.getInstance().setPrivacyViewAs(DefaultValues.defaultPrivacyViewAs);
                        EventBus.getInstance().post(new PrivacyViewAsEvent());
                    }
                }
            }).show();
        } else if (item.getId() == Strings.sortBy) {
            // SelectableGridView subclasses use sort mode 0; all other pages use 1.
            int sortMode = !(this instanceof SelectableGridView) ? 1 : 0;
            new ImageSortDialog(activity, sortMode).show();
        } else if (item.getId() == Strings.slideshow) {
            new PlayModeDialog(activity).show();
        } else if (item.getId() == Strings.displaySettings) {
            GalleryDialogs.showNumberDialog(activity, 1, new ActionOption(false));
        } else if (item.getId() == Strings.preview) {
            if (selectedItems == null || selectedItems.size() == 0) {
                ToastUtil.show(activity, Strings.noContent);
                return;
            }
            ((BasePreviewActivity) activity).updatePreviewList(selectedItems, null);
        } else if (item.getId() == Strings.securitySettings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        } else {
            onMenuAction(item);
        }
    }

    protected abstract void onSelectionChange();

    protected abstract void onDeleteAction();

    protected abstract void setSelectMode(boolean e);

    protected abstract void initData();

    /**
     * The list that the bottom-bar and menu actions operate on; an empty list blocks the
     * bottom-bar actions.
     */
    protected abstract List getCheckedItems();

    /**
     * Its size and content decide whether set-as is enabled.
     */
    protected abstract List getShareSources();

    /**
     * May return null; share then builds a temporary selection from the checked items.
     */
    protected abstract ImageSelection getShareSelection();

    protected abstract GroupSelection getSelector();

    /**
     * Compared with the selected albums for the select-all state and checked for duplicate names
     * when renaming.
     */
    protected abstract List getAllAlbums();

    protected abstract List getAllImages();

    static class ListBundle {
        List albums;
        List images;
        List privacyItems;
        List extraItems;
    }
}
