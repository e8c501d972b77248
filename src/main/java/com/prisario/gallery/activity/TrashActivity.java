/*
 * Shows the items in the trash in a grid and lets the user restore or permanently delete selected
 * items, or empty the trash. The trash list comes from AlbumManager through either the Runnable
 * run method or the doInBackground/onResult pair. Both paths end in refreshTrashList, which feeds
 * the adapter and updates the header buttons. The adapter's selector reports back through the
 * SelectionListener callbacks, which drive the flipper header, the bottom bar and the
 * selected-count text. Confirmed actions reload the list, and DataChangeEvent and AlbumDataEvent
 * posts on the bus reload it too.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.TrashPhotoAdapter;

import app.album.AdLauncher;
import app.album.ImageSelection;

import eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import data.AlbumManager;

import decoration.DecorationItem;

import event.AlbumDataEvent;
import event.DataChangeEvent;
import event.EventBus;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem;
import menu.MoreMenu;
import menu.PopupMenu;

import resources.R;

import theme.ThemeEvent;

import app.ui.theme.ThemeColors;

import util.ColorUtils;
import util.ToastUtil;

public class TrashActivity extends BaseImageActivity
        implements Runnable, ImageSelection.SelectionListener,
        View.OnClickListener, PopupMenu.ActionMenuListener {

    private TextView selectedCountText;
    private ImageView selectToggleButton;

    private ImageView selectButton;
    private ImageView moreButton;

    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView galleryRecyclerView;
    private TrashPhotoAdapter trashAdapter;
    private View emptyView;
    private TextView trashInfoText;
    private ViewFlipper flipper;
    /**
     * Stores DefaultValues.defaultTrashTime as last seen, so onResume can reload the list only
     * when that setting has changed since.
     */
    private int lastTrashCount;

    /**
     * Result of the delete confirmation; nothing happens when the user declined. On confirm,
     * selection mode is left before reloading so the old selection is not carried onto the new
     * list, then a DataChangeEvent is posted for other listeners on the bus.
     */
    private void afterDeleteSelected(boolean confirmed) {
        if (confirmed) {
            trashAdapter.exitSelectionMode();
            reloadData();
            EventBus.getInstance().post(DataChangeEvent.of(0));
        }
    }

    /**
     * Same as the delete callback but posts no DataChangeEvent; only this screen's list is
     * reloaded.
     */
    private void afterRestoreSelected(boolean confirmed) {
        if (confirmed) {
            trashAdapter.exitSelectionMode();
            reloadData();
        }
    }

    /**
     * Result of emptying the whole trash; no selection mode is involved, so it only reloads and
     * broadcasts the change.
     */
    private void afterEmptyTrash(boolean confirmed) {
        if (confirmed) {
            reloadData();
            EventBus.getInstance().post(DataChangeEvent.of(0));
        }
    }

    private static void start(BaseActivity activity) {
        AndroidUtil.start(activity, TrashActivity.class);
    }

    /**
     * Reached on the UI thread from run; it only forwards to refreshTrashList.
     */
    private void onDataLoaded(List list) {
        refreshTrashList(list);
    }

    /**
     * Hands the new list to the adapter. When the list is null or empty, selection mode is dropped
     * because nothing is left to select. The select and more buttons are hidden for an empty list,
     * so neither can be used on an empty trash. The empty view is attached to the recycler view
     * again on every refresh.
     */
    private void refreshTrashList(List list) {
        trashAdapter.setPhotos(list);
        if (list == null || list.isEmpty()) {
            if (trashAdapter.getSelector().isEditMode()) {
                trashAdapter.exitSelectionMode();
            }
        }
        boolean isEmpty = list == null || list.isEmpty();
        selectButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        moreButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        galleryRecyclerView.setEmptyView(emptyView);
    }

    /**
     * The start of this screen is passed as a callback to AdLauncher.showFeaturesInterstitial
     * rather than called directly.
     */
    public static void startIfPermitted(final BaseActivity activity) {
        AdLauncher.showFeaturesInterstitial(activity, () -> TrashActivity.start(activity));
    }

    /**
     * Uses a grid with DefaultValues.viewSize columns. The adapter is built and wired to the
     * sliding-select layout, the recycler view and this selection listener only when none exists,
     * so repeated calls keep the same adapter and selection. The list is reloaded on every call.
     */
    private void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(this, DefaultValues.viewSize);
        galleryRecyclerView.setLayoutManager(manager);
        if (trashAdapter == null) {
            trashAdapter = new TrashPhotoAdapter(this);
            trashAdapter.bindLayouts(slidingSelectLayout, galleryRecyclerView);
            galleryRecyclerView.setAdapter(trashAdapter);
            trashAdapter.getSelector().setListener(this);
        }
        reloadData();
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        // Entering edit mode shows flipper child 1 and slides the bottom bar in; leaving shows
        // child 0 and plays the hide animation. clearAnimation stops a show or hide still running
        // so the two do not overlap.
        if (isEditMode) {
            flipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            flipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        // A selection session that starts or ends begins from zero, so the count text and the
        // select-all toggle are reset here instead of waiting for onCountChanged.
        selectedCountText.setText(getString(R.string.selected_count, 0));
        selectToggleButton.setSelected(false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // Snapshot of the trash-time setting for the change check in onResume.
        lastTrashCount = DefaultValues.defaultTrashTime;
        if (toolbar != null) {
            // The -1 and -2 arguments are ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT, so
            // the custom header spans the toolbar's full width.
            View actionBarView = getLayoutInflater().inflate(R.layout.app_toolbar_home2, null);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
            toolbar.addView(actionBarView, layoutParams);

            selectButton = actionBarView.findViewById(R.id.home_select_button);
            selectButton.setVisibility(View.VISIBLE);
            selectButton.setOnClickListener(this);

            moreButton = actionBarView.findViewById(R.id.home_more_button);
            moreButton.setOnClickListener(this);

            ((TextView) actionBarView.findViewById(R.id.home_title)).setText(R.string.dustbin);
        }
        flipper = rootView.findViewById(R.id.viewflipper);
        rootView.findViewById(R.id.select_cancel_text).setOnClickListener(this);
        selectToggleButton = rootView.findViewById(R.id.select_all_img);
        selectToggleButton.setOnClickListener(this);
        selectedCountText = rootView.findViewById(R.id.select_text);
        trashInfoText = rootView.findViewById(R.id.trashing_text);
        // A trash-time value of -1 hides the retention info text; onResume repeats this check
        // after filling in the text.
        trashInfoText.setVisibility(DefaultValues.defaultTrashTime == -1 ? View.GONE : View.VISIBLE);

        slidingSelectLayout = findViewById(R.id.trash_sliding_layout);
        galleryRecyclerView = rootView.findViewById(R.id.trash_recyclerview);
        galleryRecyclerView.addItemDecoration(new GridSpaceDecoration(2));
        galleryRecyclerView.addItemDecoration(new DecorationItem());
        galleryRecyclerView.setVisibility(View.GONE);

        emptyView = rootView.findViewById(R.id.empty_view);
        ClickGuard.bind(emptyView, new GroupEntity(13, getString(R.string.dustbin)));

        bottomBar.findViewById(R.id.ib_btn_delete).setOnClickListener(this);
        bottomBar.findViewById(R.id.ib_btn_restore).setOnClickListener(this);
        // Runs last because it needs the recycler view and sliding layout found above, and it
        // starts the first load.
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_trash;
    }

    @Override
    public void onThemeChanged(ThemeEvent themeBean) {
        super.onThemeChanged(themeBean);
        // The select-all toggle is tinted with a color state list built from the theme's icon and
        // accent colors. Tinting is skipped while the toggle is not yet bound.
        ThemeColors colorBean = (ThemeColors) themeBean;
        if (selectToggleButton != null) {
            ImageViewCompat.setImageTintList(selectToggleButton, ColorUtils.createColorStateList(colorBean.getIconColor(), colorBean.getAccentColor()));
        }
    }

    @Override
    public void run() {
        // Runnable path: reads the trash list on the calling thread, then posts it to the UI
        // thread because adapter and view updates must run there.
        final List photoList = AlbumManager.getInstance().getTrashList();
        runOnUiThread(() -> onDataLoaded(photoList));
    }

    @Override
    protected Object doInBackground(Object obj) {
        // Same query as run. The list is returned as a plain Object, and onResult expects a List
        // in its second argument and casts it back.
        return AlbumManager.getInstance().getTrashList();
    }

    @Override
    protected void onResult(Object obj, Object list) {
        refreshTrashList((List) list);
    }

    @Override
    public void onSelectionChanged() {
        // The selection changed inside the selector, so the adapter refreshes its check-state
        // display.
        trashAdapter.refreshCheckState();
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onCountChanged(int count) {
        selectedCountText.setText(getString(R.string.selected_count, count));
        // The select-all toggle shows as selected only when every item is selected. For example, 5
        // of 5 selects it, 3 of 5 does not, and 0 of 0 does not because of the count != 0 test.
        selectToggleButton.setSelected(count != 0 && count == trashAdapter.getItemCount());
    }

    @Override
    protected void onResume() {
        // Reloads only if the adapter exists and the trash-time setting changed since it was last
        // seen. The info text and its visibility are refreshed on every resume, because that value
        // may have changed.
        super.onResume();
        if (trashAdapter != null) {
            int currentTrashTime = DefaultValues.defaultTrashTime;
            if (lastTrashCount != currentTrashTime) {
                lastTrashCount = currentTrashTime;
                reloadData();
            }
        }
        trashInfoText.setText(getString(R.string.dustbin_description, DefaultValues.defaultTrashTime));
        trashInfoText.setVisibility(DefaultValues.defaultTrashTime == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public List getQuinaryItems() {
        // The entries are created from string resource ids, and onMenuItemClick compares getId()
        // against those same ids to pick an action.
        List list = new ArrayList();
        list.add(MenuItem.create(R.string.select));
        list.add(MenuItem.create(R.string.restore));
        list.add(MenuItem.create(R.string.empty_dustbin));
        list.add(MenuItem.create(R.string.setting));
        return list;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reloadData();
    }

    @Override
    public void onMenuItemClick(MenuItem menuItem, View view) {
        // msgRes starts as the clicked item's id and is reused as the toast message for the
        // branches that fall through to the final ToastUtil.show.
        int msgRes = menuItem.getId();
        if (msgRes == R.string.select) {
            // With no photos, Select falls through to a "no photo" toast instead of opening an
            // empty selection.
            if (trashAdapter.getPhotos().size() != 0) {
                trashAdapter.enterSelectionMode();
                return;
            }
            msgRes = R.string.no_photo;
        } else {
            if (msgRes != R.string.restore) {
                if (msgRes == R.string.empty_dustbin) {
                    // Emptying the trash offers every item to the delete confirmation. With an
                    // empty list it returns silently, with no toast.
                    List<ImageEntity> allItems = trashAdapter.getPhotos();
                    if (!allItems.isEmpty()) {
                        MediaActions.confirmDeleteImages(this, allItems, this::afterEmptyTrash);
                    }
                    return;
                } else if (msgRes == R.string.setting) {
                    SettingActivity.start(this);
                    return;
                } else {
                    return;
                }
            }
            // Restore lands here. Every item in the trash, not just a selection, is copied and
            // passed to trashImages with no callback, so afterRestoreSelected does not run. An
            // empty trash ends in the please-select toast.
            ArrayList items = new ArrayList<>(trashAdapter.getPhotos());
            if (trashAdapter.getPhotos().size() != 0) {
                MediaActions.trashImages(this, items, null);
                return;
            }
            msgRes = R.string.please_select_asset;
        }
        ToastUtil.show(this, msgRes);
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        // Album-level data changes reload the trash list the same way.
        reloadData();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; the screen closes only when no selection is active.
        if (trashAdapter.getSelector().isEditMode()) {
            trashAdapter.exitSelectionMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any id is dispatched.
        if (ClickGuard.isFastClick()) {
            return;
        }

        int id = view.getId();
        // The two header buttons are handled in the outer else branches; every other id is
        // dispatched here.
        if (id != R.id.home_select_button && id != R.id.home_more_button) {
            if (id == R.id.select_cancel_text) {
                if (trashAdapter.getSelector().isEditMode()) {
                    trashAdapter.exitSelectionMode();
                }
            } else if (id == R.id.select_all_img) {
                // Passes the inverse of the toggle's selected state: a selected toggle turns
                // select mode off, and an unselected one turns it on.
                trashAdapter.setSelectMode(!view.isSelected());
            } else if (id == R.id.ib_btn_delete) {
                // The selection is copied, so the list given to the dialog does not change if the
                // selection changes while the dialog is open.
                List<ImageEntity> selectedItems = new ArrayList<>(trashAdapter.getSelector().getSelectedItems());
                if (selectedItems.isEmpty()) {
                    ToastUtil.show(this, R.string.please_select_asset);
                } else {
                    MediaActions.confirmDeleteImages(this, selectedItems, this::afterDeleteSelected);
                }
            } else if (id == R.id.ib_btn_restore) {
                List<ImageEntity> selectedItems = new ArrayList<>(trashAdapter.getSelector().getSelectedItems());
                if (selectedItems.isEmpty()) {
                    ToastUtil.show(this, R.string.please_select_asset);
                    return;
                } else {
                    // Restoring selected items uses the same trashImages call as the menu, but
                    // with afterRestoreSelected as the result callback.
                    MediaActions.trashImages(this, selectedItems, this::afterRestoreSelected);
                    return;
                }
            }
        } else if (view.getId() == R.id.home_select_button) {
            // This button enters selection mode, the same as the select menu item.
            if (trashAdapter.getPhotos().size() != 0) {
                trashAdapter.enterSelectionMode();
            } else {
                ToastUtil.show(this, R.string.no_photo);
            }
        } else {
            // The more menu opens only when the trash is not empty. It is anchored at the tapped
            // button, with this activity as its listener.
            if (trashAdapter.getPhotos().size() != 0) {
                MoreMenu menu = new MoreMenu(this, this);
                menu.show(view);
            } else {
                ToastUtil.show(this, R.string.no_photo);
            }
        }
    }
}
