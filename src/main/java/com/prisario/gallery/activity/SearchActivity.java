/*
 * Runs the gallery search screen: a browse panel of albums, groups, people and keyword history,
 * plus a result panel whose grid shows matching images, albums and groups. run() loads the browse
 * data on a background executor and hands it to applySearchResult on the UI thread, which picks
 * between the empty hint and the result panel. Typing in the SearchView leads to showResultView,
 * which schedules the DelayedRefresher; its onRefresh callback queries AlbumManager and posts
 * updateResults back to the UI thread. The results adapter holds three selection states (images,
 * groups, albums), and their listeners switch the toolbar flipper and bottom bars through
 * switchMode. Keyword history is read with getHiddenAlbumPaths and saved with saveHiddenPaths on
 * GroupManager, and data-change events rerun both the browse load and any active search.
 */
package com.prisario.gallery.activity;

import app.resources.Dimens;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import app.album.DelayedRefresher;
import app.album.GroupManager;
import app.album.GroupSelection;
import app.album.ImageSelection;

import app.dialog.MessageDialog;
import app.dialog.GalleryDialogs;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import app.ui.theme.ThemeColors;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import gallery.adapter.SearchAlbumAdapter;
import gallery.adapter.SearchKeyAdapter;
import gallery.adapter.SearchAlbumAdapter2;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.search.SearchView;

import decoration.HorizontalSpaceDecoration;

import util.DensityUtil;
import util.ListUtil;
import util.ColorUtils;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeEvent;
import skin.ThemeRegistry;

import data.AlbumManager;

import eventbus.Subscribe;

import event.AlbumDataEvent;
import event.ColumnCountEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.FolderDataEvent;
import event.GroupChangedEvent;
import event.LockPrivateEvent;
import event.ResumeEvent;
import event.SDLogoChangeEvent;
import event.SaveSearchTextEvent;
import event.UnselectedImagesEvent;

import menu.MenuItem;
import menu.PopupMenu;
import menu.AlbumMenu;

import executor.BackgroundExecutor;

/**
 * The activity is its own background task (run loads the browse panel) and its own listener for
 * keyword chips, search input, delayed refreshes, clicks and the overflow menu, so all these paths
 * share the fields below.
 */
public class SearchActivity extends BasePreviewActivity implements Runnable, SearchKeyAdapter.OnSearchKeyClickListener, SearchView.OnSearchListener, DelayedRefresher.RefreshListener, View.OnClickListener, PopupMenu.ActionMenuListener {
    private ViewFlipper flipper;
    private SlidingSelectLayout slidingSelectLayout;
    private ViewGroup selectionBar;
    private TextView selectedCountText;
    private ImageView selectAllButton;
    private SearchView searchView;
    private GalleryRecyclerView recyclerImages;
    private View noResultView;
    private ProgressBar progressBar;
    private View emptyHint;
    /**
     * Adapter for the result grid; it also owns the image, group and album selection states that
     * the listeners and bottom bars read.
     */
    private SearchAlbumAdapter2 resultManager;
    private GalleryRecyclerView recyclerKeywords;
    private SearchKeyAdapter keywordAdapter;
    /**
     * Set from areAllFavorite on every image count change, not from select-all; onMenuItemClick
     * passes its negation so the favourite item toggles the current state.
     */
    protected boolean allSelected;
    /**
     * Starts true and is recomputed by applySearchResult; onCloseSearch and onBackPressed use it
     * to decide between the empty hint, the no-result view and finishing.
     */
    private boolean hasBrowsableContent = true;
    private ConstraintLayout keywordLayout;
    private GalleryRecyclerView recyclerAlbums;
    private GalleryRecyclerView recyclerGroups;
    private FlexboxLayout keywordFlexLayout;
    private Group groupResultA;
    private Group groupResultB;
    private Group groupResultC;
    private Group groupKeywords;
    private View resultsView;
    private View loadingView;
    private ViewGroup groupBar;
    /**
     * Created lazily on the first showResultView call; updateResults calls consumePending on it
     * after results are applied.
     */
    private DelayedRefresher loadingHelper;
    private GalleryRecyclerView recyclerPeople;
    private SearchAlbumAdapter adapterAlbums;
    private SearchAlbumAdapter adapterGroups;
    private SearchAlbumAdapter adapterPeople;

    /**
     * Drives the toolbar and group bar while albums are being selected: rename is always disabled,
     * and detail is enabled only for zero or one selected album.
     */
    private final GroupSelection.GroupSelectionListener listenerAlbums = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onCountChanged(int count) {
            // Count changes are ignored unless the album selector is in edit mode, so image or
            // group selection does not overwrite the shared toolbar.
            if (getResultManager(SearchActivity.this).getAlbumSelectorState().isEditMode()) {
                getSelectedCountText(SearchActivity.this).setText(getString(Strings.selectedCount, count));
                // The count > 0 guard keeps select-all unchecked when there are no albums at all
                // (0 of 0); for example, 3 of 3 selected checks it.
                boolean selected = count > 0 && count == getResultManager(SearchActivity.this).getAlbumCount();
                getSelectAllButton(SearchActivity.this).setSelected(selected);
                getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setEnabled(false);
                getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setAlpha(0.3f);
                if (count > 1) {
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setEnabled(false);
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setAlpha(0.3f);
                } else {
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setEnabled(true);
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setAlpha(1f);
                }
            }
        }

        @Override
        public void onEditModeChanged(boolean enabled) {
            updateSelectionMode(SearchActivity.this, enabled);
        }
    };

    /**
     * Same toolbar and group bar handling for group selection, except that rename is allowed for a
     * single group unless it is a system bucket.
     */
    private final GroupSelection.GroupSelectionListener listenerGroups = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onCountChanged(int count) {
            if (getResultManager(SearchActivity.this).getGroupSelectorState().isEditMode()) {
                getSelectedCountText(SearchActivity.this).setText(getString(Strings.selectedCount, count));
                boolean selected = count > 0 && count == getResultManager(SearchActivity.this).getGroupCount();
                getSelectAllButton(SearchActivity.this).setSelected(selected);
                if (count > 1) {
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setEnabled(false);
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setAlpha(0.3f);
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setEnabled(false);
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setAlpha(0.3f);
                } else {
                    // The count == 1 test comes before get(0), so a count of 0 reaches the else
                    // branch without touching an empty selection list.
                    if (count == 1 && GroupManager.isSystemBucket((GroupEntity) getResultManager(SearchActivity.this).getGroupSelectorState().getSelected().get(0))) {
                        getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setEnabled(false);
                        getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setAlpha(0.3f);
                    } else {
                        getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setEnabled(true);
                        getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_renamed).setAlpha(1f);
                    }
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setEnabled(true);
                    getGroupBar(SearchActivity.this).findViewById(Ids.main_bottom_action_album_detail).setAlpha(1f);
                }
            }
        }

        @Override
        public void onEditModeChanged(boolean enabled) {
            updateSelectionMode(SearchActivity.this, enabled);
        }
    };

    /**
     * Image selection listener; it repaints check marks and keeps the count, select-all and
     * favourite state in step with the selection.
     */
    private final ImageSelection.SelectionListener listenerImages = new ImageSelection.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            getResultManager(SearchActivity.this).notifyCheckChanged();
        }

        @Override
        public void onCountChanged(int count) {
            getSelectedCountText(SearchActivity.this).setText(getString(Strings.selectedCount, count));
            getSelectAllButton(SearchActivity.this).setSelected(count > 0 && count == getResultManager(SearchActivity.this).getImageCount());
            allSelected = getResultManager(SearchActivity.this).getSelectManagerState().areAllFavorite();
        }

        @Override
        public void onEditModeChanged(boolean enabled) {
            updateSelectionMode(SearchActivity.this, enabled);
        }
    };

    /**
     * Static accessors that the anonymous listeners and KeywordClickListener use to reach the
     * activity's private fields.
     */
    static ViewGroup getGroupBar(SearchActivity s) {
        return s.groupBar;
    }

    static SearchAlbumAdapter2 getResultManager(SearchActivity s) {
        return s.resultManager;
    }

    static TextView getSelectedCountText(SearchActivity s) {
        return s.selectedCountText;
    }

    static ImageView getSelectAllButton(SearchActivity s) {
        return s.selectAllButton;
    }

    static SearchView getSearchView(SearchActivity s) {
        return s.searchView;
    }

    static void updateSelectionMode(SearchActivity s, boolean mode) {
        s.switchMode(mode);
    }

    /**
     * Called on every edit-mode change from any of the three selectors. Keyword chips are disabled
     * while selecting. The bottom bar shows the image action bar when image selection is active
     * and the group bar otherwise. The count is reset in both directions, and ClickGuard.lock runs
     * only when entering selection.
     */
    private void switchMode(boolean seleteMode) {
        if (keywordAdapter != null) {
            keywordAdapter.setEnabled(!seleteMode);
        }
        if (seleteMode) {
            flipper.setDisplayedChild(1);
            // Clearing first cancels a show or hide animation that is still running, so the new
            // one starts from a known state.
            bottomBar.clearAnimation();
            if (resultManager.getSelectManagerState().isEditMode()) {
                selectionBar.setVisibility(View.VISIBLE);
                groupBar.setVisibility(View.GONE);
            } else {
                groupBar.setVisibility(View.VISIBLE);
                selectionBar.setVisibility(View.GONE);
            }
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            flipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        resetSelectionCount();
        if (seleteMode) {
            ClickGuard.lock(this);
        }
    }

    /**
     * Collects the entries of the adapter's current image list that list does not contain.
     * onRefresh calls it with the new results before they are applied, so it compares the new
     * result set against the one still on screen.
     */
    private void postUnselectedImages(List<ImageEntity> list) {
        List<ImageEntity> imageEntityList = new ArrayList<>();
        List<ImageEntity> entities = resultManager.getImages();
        for (ImageEntity entity : entities) {
            // Membership relies on ImageEntity equality and scans the new list once for each
            // displayed image.
            if (!list.contains(entity)) {
                imageEntityList.add(entity);
            }
        }
        EventBus.getInstance().post(UnselectedImagesEvent.create(imageEntityList));
    }

    @Override
    public void onMenuItemClick(MenuItem item, View v) {
        List selectedImages = getSelectedImages();
        int titleId = item.getId();
        if (titleId == Strings.slideshow) {
            MoveToAlbumActivity.start(this, selectedImages, true);
        } else if (titleId == Strings.group_map_view) {
            MoveToAlbumActivity.start(this, selectedImages, false);
        } else if (titleId == Strings.rename) {
            GalleryDialogs.showRenameImageDialog(this, (ImageEntity) selectedImages.get(0), null, this::exitPreviewMode);
        } else if (titleId == Strings.move_out_of_privacy) {
            MediaActions.restoreFromTrash(this, selectedImages, null);
        } else if (titleId == Strings.add_to_favorites || titleId == Strings.remove_from_favorites) {
            // The selection is refreshed only when setHiddenWithToast reports success.
            if (MediaActions.setHiddenWithToast(this, selectedImages, !allSelected)) {
                refreshSelectionState();
            }
        } else if (titleId == Strings.set_as_wallpaper) {
            MediaActions.setWallpaper(this, (ImageEntity) selectedImages.get(0));
        } else if (titleId == Strings.recovery || titleId == Strings.remove) {
            // The same dialog call serves both items; the boolean tells it whether the recovery
            // item was chosen.
            GalleryDialogs.showBatchRenameDialog(this, selectedImages, titleId == Strings.recovery, this::refreshAfterChoice, null);
        } else if (titleId == Strings.add_to_gallery_list) {
            DetailActivity.launchPreview(this, selectedImages);
        }
    }

    @Override
    public List<MenuItem> getPrimaryItems() {
        List<ImageEntity> selectedImages = resultManager.getSelectManagerState().getSelectedItems();
        List<MenuItem> result = new ArrayList<>();
        result.add(MenuItem.create(Strings.slideshow));
        result.add(MenuItem.create(Strings.group_map_view));
        if (selectedImages.size() == 1) {
            result.add(MenuItem.create(Strings.rename));
        }
        if (!GroupManager.allImagesVisible(selectedImages)) {
            result.add(MenuItem.create(Strings.move_out_of_privacy));
        }
        result.add(MenuItem.create(resultManager.getSelectManagerState().areAllFavorite() ? Strings.remove_from_favorites : Strings.add_to_favorites));
        if (selectedImages.size() == 1 && !GroupManager.hasNonPrivateImage(selectedImages)) {
            result.add(MenuItem.create(Strings.set_as_wallpaper));
        }
        result.add(MenuItem.create(GroupManager.hasEmptyPath(selectedImages) ? Strings.recovery : Strings.remove));
        result.add( MenuItem.create(Strings.add_to_gallery_list));
        return result;
    }

    /**
     * Must run after findViews because every recycler it configures is assigned there. The browse
     * load is started first, but its result comes back through runOnUiThread, so it is applied
     * only after this method has finished on the UI thread and the adapters exist.
     */
    private void setupAdapters() {
        BackgroundExecutor.getExecutor().execute(this);
        searchView.setListener(this);

        // The album, group and people strips get identical setup: horizontal spacing plus grid
        // spacing, each with its own adapter.
        adapterAlbums = new SearchAlbumAdapter(this);
        adapterAlbums.setHasStableIds(false);
        recyclerAlbums.setHasFixedSize(false);
        recyclerAlbums.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 2f)));
        recyclerAlbums.addItemDecoration(new HorizontalSpaceDecoration(DensityUtil.dp2px(this, 10f), 0));
        recyclerAlbums.setAdapter(adapterAlbums);

        adapterGroups = new SearchAlbumAdapter(this);
        adapterGroups.setHasStableIds(false);
        recyclerGroups.setHasFixedSize(false);
        recyclerGroups.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 2f)));
        recyclerGroups.addItemDecoration(new HorizontalSpaceDecoration(DensityUtil.dp2px(this, 10f), 0));
        recyclerGroups.setAdapter(adapterGroups);

        adapterPeople = new SearchAlbumAdapter(this);
        adapterPeople.setHasStableIds(false);
        recyclerPeople.setHasFixedSize(false);
        recyclerPeople.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 2f)));
        recyclerPeople.addItemDecoration(new HorizontalSpaceDecoration(DensityUtil.dp2px(this, 10f), 0));
        recyclerPeople.setAdapter(adapterPeople);

        keywordAdapter = new SearchKeyAdapter(this, this);
        recyclerKeywords.setAdapter(keywordAdapter);

        resultManager = new SearchAlbumAdapter2(this, new GroupEntity(9, null));
        resultManager.attachViews(slidingSelectLayout, recyclerImages);
        recyclerImages.setAdapter(resultManager);

        // Each selector's listener is attached here; before this, selection changes would not
        // reach the toolbar or bottom bars.
        resultManager.getSelectManagerState().setListener(listenerImages);
        resultManager.getGroupSelectorState().setListener(listenerGroups);
        resultManager.getAlbumSelectorState().setListener(listenerAlbums);

        // Layout managers come last because the grid's span lookup queries resultManager, which
        // has to exist first.
        setupLayoutManagers();
    }

    /**
     * Binds every view the activity uses and wires clicks; both bottom bars send their buttons to
     * onClick.
     */
    private void findViews() {
        flipper = rootView.findViewById(Ids.main_select_flipper);

        CustomToolbarLayout customToolbar = rootView.findViewById(Ids.toolbar);
        customToolbar.setup(this, "");

        rootView.findViewById(Ids.toolbar_return).setOnClickListener(this);
        selectAllButton = rootView.findViewById(Ids.toolbar_select_all);
        selectAllButton.setOnClickListener(this);
        selectedCountText = rootView.findViewById(Ids.toolbar_select_item_count);

        searchView = new SearchView(this);

        // A width of -1 is MATCH_PARENT, so the search field fills the toolbar row at the
        // toolbar's height.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, (int) getResources().getDimension(Dimens.toolbarHeight));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMarginEnd(DensityUtil.dp2px(this, 16f));
        customToolbar.addCustomView(searchView, layoutParams);

        loadingView = findViewById(Ids.search_loading_progress);
        progressBar = rootView.findViewById(Ids.progress_compat);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeRegistry.getInstance().getTheme().getSecondaryColor()));


        emptyHint = findViewById(Ids.search_empty_view);
        resultsView = findViewById(Ids.search_result_view);
        keywordLayout = findViewById(Ids.keyword_layout);
        groupResultA = findViewById(Ids.group_result_a);
        groupResultB = findViewById(Ids.group_result_b);
        groupResultC = findViewById(Ids.group_result_c);
        groupKeywords = findViewById(Ids.group_keywords);
        findViewById(Ids.clear).setOnClickListener(this);

        recyclerAlbums = findViewById(Ids.recycler_albums);
        recyclerGroups = findViewById(Ids.groups_recycler);
        keywordFlexLayout = findViewById(Ids.keyword_flex_layout);
        recyclerKeywords = findViewById(Ids.key_recycler);

        slidingSelectLayout = findViewById(Ids.slide_select_layout);
        recyclerImages = findViewById(Ids.image_recycler);
        recyclerPeople = findViewById(Ids.people_recycler);
        noResultView = findViewById(Ids.hidden_empty_view);
        ClickGuard.bind(noResultView, new GroupEntity(9, getString(Strings.recentAlbumName)));
        noResultView.setVisibility(View.GONE);
        // The grid is given noResultView as its empty view, and the view starts hidden until
        // applyResults or onCloseSearch sets it.
        recyclerImages.setEmptyView(noResultView);
        recyclerImages.addItemDecoration(new GridSpaceDecoration(2));

        selectionBar = findViewById(Ids.main_bottom_bar);
        selectionBar.findViewById(Ids.main_bottom_slideshow).setOnClickListener(this);
        selectionBar.findViewById(Ids.main_bottom_map).setVisibility(View.GONE);
        selectionBar.findViewById(Ids.main_bottom_share).setOnClickListener(this);
        selectionBar.findViewById(Ids.main_bottom_delete).setOnClickListener(this);
        selectionBar.findViewById(Ids.main_bottom_more).setOnClickListener(this);

        groupBar = findViewById(Ids.main_bottom_bar_album);
        groupBar.findViewById(Ids.main_bottom_action_album_gallery).setOnClickListener(this);
        groupBar.findViewById(Ids.main_bottom_action_album_delete).setOnClickListener(this);
        groupBar.findViewById(Ids.main_bottom_action_album_renamed).setOnClickListener(this);
        groupBar.findViewById(Ids.main_bottom_action_album_detail).setOnClickListener(this);
        groupBar.findViewById(Ids.main_bottom_action_album_detail).setVisibility(View.VISIBLE);
        groupBar.findViewById(Ids.main_bottom_action_album_map).setVisibility(View.GONE);
    }

    private void applySearchKeys(List<SearchKeyEntity> keys) {
        searchView.applyKeys(keys);
    }

    /**
     * Callback from deleteImages; selection modes are left only when the callback reports true.
     */
    private void showKeywordHistoryView(boolean deleted) {
        if (deleted) {
            refreshSelectionState();
        }
    }

    /**
     * Confirm callback for clearing history: saves an empty list, empties the keyword chips and
     * hides the keyword group. The view argument is not used.
     */
    private void clearSearchHistory(View ignoredView) {
        ArrayList<String> emptyHistory = new ArrayList<>();
        GroupManager.getInstance().saveHiddenPaths(emptyHistory);
        showKeywordHistory(emptyHistory);
        groupKeywords.setVisibility(View.GONE);
    }

    private void refreshWithLists(List<GroupEntity> groups, List<ImageEntity> images) {
        trashImages(groups, images, this::refreshSelectionState);
    }

    /**
     * Runs on the background executor (see onClick) because it loads every image of the selected
     * groups; only the trash step returns to the UI thread.
     */
    private void loadItemsAndRefresh(List<GroupEntity> groups) {
        List<ImageEntity> images = AlbumManager.getInstance().getImagesOfGroups(groups);
        runOnUiThread(() -> refreshWithLists(groups, images));
    }

    private void refreshIfShownFlag(boolean shown) {
        if (shown) refreshSelectionState();
    }

    private void confirmAndRefresh(List<ImageEntity> images) {
        MediaActions.deleteImages(this, images, this::refreshIfShownFlag);
    }

    /**
     * Same split as loadItemsAndRefresh: images are gathered off the UI thread, then the delete
     * confirmation runs on it.
     */
    private void loadAndConfirm(List<GroupEntity> selected) {
        List<ImageEntity> images = AlbumManager.getInstance().getImagesOfGroups(selected);
        runOnUiThread(() -> confirmAndRefresh(images));
    }

    private void refreshAfterKeyword(String keyword) {
        refreshSelectionState();
    }

    private void refreshAfterChoice(boolean checked) {
        refreshSelectionState();
    }

    private void exitPreviewMode(boolean success) {
        resultManager.exitSelectMode();
    }

    private void refreshSearchView() {
        searchView.refresh();
    }

    /**
     * Matches by getKey() equality rather than entity equality, so two entries with the same key
     * text count as duplicates.
     */
    private static boolean containsSearchKey(List<SearchKeyEntity> keys, SearchKeyEntity target) {
        for (SearchKeyEntity k : keys) {
            if (k.getKey().equals(target.getKey())) return true;
        }
        return false;
    }

    /**
     * Applies the results first and only then calls consumePending on the refresher.
     */
    private void updateResults(List<ImageEntity> images, List<GroupEntity> groups,
                               List<GroupEntity> personGroups, List<SearchKeyEntity> keywords) {
        applyResults(images, groups, personGroups, keywords);
        loadingHelper.consumePending();
    }

    /**
     * Results are dropped if the result panel is no longer visible, for example after
     * onCloseSearch has already hidden it. When images, groups and people are all empty, the
     * no-result view is shown and the grid is made INVISIBLE, so it keeps its layout, while the
     * suggestion row is removed.
     */
    private void applyResults(List<ImageEntity> images, List<GroupEntity> groups,
                              List<GroupEntity> personGroups, List<SearchKeyEntity> keywords) {
        if (resultsView.getVisibility() == View.VISIBLE) {
            keywordAdapter.setKeys(keywords);
            resultManager.updateData(images, groups, personGroups);
            loadingView.setVisibility(View.GONE);
            if (images.isEmpty() && groups.isEmpty() && personGroups.isEmpty()) {
                noResultView.setVisibility(View.VISIBLE);
                recyclerImages.setVisibility(View.INVISIBLE);
                recyclerKeywords.setVisibility(View.GONE);
            } else {
                recyclerKeywords.setVisibility(View.VISIBLE);
                keywordAdapter.setKeys(keywords);
                noResultView.setVisibility(View.GONE);
                recyclerImages.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View getContentContainer() {
        return findViewById(Ids.slide_select_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        findViews();
        setupAdapters();
        if (savedInstanceState != null) {
            // This key must match the one written in onSaveInstanceState.
            List<SearchKeyEntity> keys = savedInstanceState.getParcelableArrayList("search_key_list");
            if (keys != null && !keys.isEmpty()) {
                searchView.post(() -> applySearchKeys(keys));
            }
        }
    }

    @Override
    public void onRefresh() {
        List<SearchKeyEntity> keys = searchView.getSearchKeys();
        List<ImageEntity> images = AlbumManager.getInstance().searchImages(keys);
        List<GroupEntity> groups = AlbumManager.getInstance().searchAlbums(keys);
        // Album settings are applied to the matched albums before they reach the adapter.
        GroupManager.applyAlbumSettings(groups);
        List<GroupEntity> persons = AlbumManager.getInstance().searchPeople(keys);
        List<SearchKeyEntity> historyKeys = GroupManager.getInstance().buildSearchKeys(images);
        // Suggestions that are already part of the search are left out
        ListUtil.removeIf(historyKeys, h -> containsSearchKey(keys, (SearchKeyEntity) h));
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            postUnselectedImages(images);
        }
        runOnUiThread(() -> updateResults(images, groups, persons, historyKeys));
    }

    @Override
    protected int getLayoutId() {
        return Layouts.layout_search;
    }

    @Override
    public void onCloseSearch() {
        if (resultManager.getSelectManagerState().isEditMode()) {
            resultManager.exitSelectMode();
        } else if (resultManager.getGroupSelectorState().isEditMode()) {
            resultManager.clearGroupSelection();
        }
        resultManager.clearAll();
        emptyHint.setVisibility(View.VISIBLE);
        resultsView.setVisibility(View.GONE);
        // Here the no-result view is shown only when there is no browsable content.
        noResultView.setVisibility(hasBrowsableContent ? View.GONE : View.VISIBLE);
    }

    protected void setSelectAll(boolean selected) {
        resultManager.selectAll(selected);
    }

    /**
     * The null checks let a theme change arrive before findViews has assigned these views.
     */
    @Override
    public void onThemeChanged(ThemeEvent themeEvent) {
        super.onThemeChanged(themeEvent);
        // The cast assumes every theme event delivered here is a ThemeColors.
        ThemeColors theme = (ThemeColors) themeEvent;
        if (selectAllButton != null) {
            ImageViewCompat.setImageTintList(selectAllButton, ColorUtils.createColorStateList(theme.getIconColor(), theme.getAccentColor()));
        }
        if (progressBar != null) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(themeEvent.getSecondaryColor()));
        }
    }

    /**
     * Returns a new list, so callers can change it without altering the selector's own list.
     */
    protected List getSelectedImages() {
        return new ArrayList<>(resultManager.getSelectManagerState().getSelectedItems());
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onEntityUpdated(ImageEntity entity) {
        if (resultManager != null && recyclerImages != null) {
            int posImage = resultManager.indexOfImage(entity);
            if (posImage >= 0)
                recyclerImages.scrollToPosition(posImage);
        }
    }

    @Override
    public void onSearchText(String text) {
        if (!TextUtils.isEmpty(text)) {
            List<String> history = GroupManager.getInstance().getHiddenAlbumPaths();
            if (history.contains(text)) {
                if (history.contains(text)) {
                    history.remove(text);
                }
            } else {
                groupKeywords.setVisibility(View.VISIBLE);
                // The ConstraintLayout Group needs updatePreLayout against its parent so its
                // visibility change reaches the referenced views.
                groupKeywords.updatePreLayout(keywordLayout);
            }
            history.add(0, text);
            GroupManager.getInstance().saveHiddenPaths(history);
            showKeywordHistory(history);
        }
    }

    /**
     * Receives the SearchResult built in run() on the UI thread and shows or hides each strip
     * depending on whether it has items.
     */
    protected void applySearchResult(Object data) {
        SearchResult result = (SearchResult) data;
        // There is browsable content when at least one album or group exists; people are not
        // counted.
        hasBrowsableContent = !(result.albumItems.isEmpty() && result.groupItems.isEmpty());
        if (result.albumItems.isEmpty()) {
            groupResultA.setVisibility(View.GONE);
        } else {
            groupResultA.setVisibility(View.VISIBLE);
            adapterAlbums.setGroups(result.albumItems);
        }
        if (result.groupItems.isEmpty()) {
            groupResultB.setVisibility(View.GONE);
        } else {
            groupResultB.setVisibility(View.VISIBLE);
            adapterGroups.setGroups(result.groupItems);
        }
        if (result.personItems.isEmpty()) {
            groupResultC.setVisibility(View.GONE);
        } else {
            groupResultC.setVisibility(View.VISIBLE);
            adapterPeople.setGroups(result.personItems);
        }
        if (result.keywords.isEmpty()) {
            groupKeywords.setVisibility(View.GONE);
        } else {
            groupKeywords.setVisibility(View.VISIBLE);
            showKeywordHistory(result.keywords);
        }
        // The hint is shown only when there is browsable content and no search key. With no albums
        // or groups at all, the result panel is shown even without keys, so the no-result view can
        // appear.
        if (hasBrowsableContent && searchView.getSearchKeys().isEmpty()) {
            emptyHint.setVisibility(View.VISIBLE);
            resultsView.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            resultsView.setVisibility(View.VISIBLE);
        }
    }

    protected void shareSelected() {
        // Passes the full result image list together with the selection state.
        ShareActivity.start(this, resultManager.getImages(), resultManager.getSelectManagerState());
    }

    @Override
    public void showResultView(boolean resetKeyword) {
        if (loadingHelper == null) loadingHelper = new DelayedRefresher(this);
        if (!resetKeyword) {
            emptyHint.setVisibility(View.GONE);
            resultsView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            recyclerKeywords.setVisibility(View.GONE);
            resultManager.clearAll();
            noResultView.setVisibility(View.GONE);
            recyclerImages.setVisibility(View.INVISIBLE);
        }
        loadingHelper.scheduleRefresh();
    }

    @Subscribe
    public void onColumnsChange(ColumnCountEvent event) {
        setupLayoutManagers();
        resultManager.notifyCheckChanged();
    }

    @Subscribe
    public void onDataChange(GroupChangedEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
        if (!searchView.getSearchKeys().isEmpty()) showResultView(true);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
        if (!searchView.getSearchKeys().isEmpty()) showResultView(true);
    }

    @Subscribe
    public void onDataChange(FolderDataEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
        if (!searchView.getSearchKeys().isEmpty()) showResultView(true);
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
        if (!searchView.getSearchKeys().isEmpty()) showResultView(true);
    }

    @Subscribe
    public void onResume(ResumeEvent event) {
        searchView.post(this::refreshSearchView);
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        if (resultManager != null) resultManager.notifyCheckChanged();
    }

    @Subscribe
    public void onSaveSearchText(SaveSearchTextEvent event) {
        if (searchView == null) return;
        onSearchText(searchView.getKeyword());
    }

    /**
     * Leaves whichever edit modes are active, so the selection bars close after an action
     * completes.
     */
    protected void refreshSelectionState() {
        if (resultManager.getSelectManagerState().isEditMode()) {
            resultManager.exitSelectMode();
        }
        if (resultManager.getGroupSelectorState().isEditMode()) {
            resultManager.clearGroupSelection();
        }
        if (resultManager.getAlbumSelectorState().isEditMode()) {
            resultManager.clearAlbumSelection();
        }
    }

    /**
     * Back unwinds one level at a time: first the preview, then any edit mode, then the activity.
     * It finishes only when there is no browsable content or the empty hint is already shown;
     * otherwise it clears the search back to the hint.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (resultManager.getSelectManagerState().isEditMode()) {
            resultManager.exitSelectMode();
        } else if (resultManager.getGroupSelectorState().isEditMode()) {
            resultManager.clearGroupSelection();
        } else if (resultManager.getAlbumSelectorState().isEditMode()) {
            resultManager.clearAlbumSelection();
        } else if (!hasBrowsableContent || emptyHint.getVisibility() == View.VISIBLE) {
            // The lock event is posted before super.onBackPressed so it goes out before the
            // activity finishes.
            if (SettingsStore.getInstance().isLockWhenLeaveFolder()) {
                EventBus.getInstance().post(new LockPrivateEvent());
            }
            super.onBackPressed();
        } else {
            searchView.setKeyword("");
            resultManager.clearAll();
            emptyHint.setVisibility(View.VISIBLE);
            resultsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        List selectedImages = getSelectedImages();
        int id = v.getId();
        if (id == Ids.toolbar_return) {
            onBackPressed();
        } else if (id == Ids.toolbar_select_all) {
            setSelectAll(!v.isSelected());
        } else if (id == Ids.main_bottom_share) {
            if (!selectedImages.isEmpty()) {
                shareSelected();
            } else {
                ToastUtil.show(this, Strings.selectItemsFirst);
            }
        } else if (id == Ids.main_bottom_slideshow) {
            if (!selectedImages.isEmpty()) {
                requestPermissionsForAction(selectedImages, this::refreshSelectionState);
            } else {
                ToastUtil.show(this, Strings.selectItemsFirst);
            }
        } else if (id == Ids.main_bottom_delete) {
            if (!selectedImages.isEmpty()) {
                MediaActions.deleteImages(this, selectedImages, this::showKeywordHistoryView);
            } else {
                ToastUtil.show(this, Strings.selectItemsFirst);
            }
        } else if (id == Ids.main_bottom_more) {
            if (!selectedImages.isEmpty()) {
                new AlbumMenu(this, this).show(v);
            } else {
                ToastUtil.show(this, Strings.selectItemsFirst);
            }
        } else if (id == Ids.clear) {
            MessageDialog confirmDialog = new MessageDialog(this, getString(Strings.clear), getString(Strings.deleteSearchKeyword), this::clearSearchHistory);
            confirmDialog.show();
        } else if (id == Ids.main_bottom_action_album_delete) {
            List<GroupEntity> selectedItems = resultManager.getSelectedItems();
            if (!selectedItems.isEmpty()) {
                // Image lookup for the selected groups runs on the background executor;
                // loadAndConfirm then returns to the UI thread for the confirmation.
                BackgroundExecutor.getExecutor().execute(() -> loadAndConfirm(selectedItems));
            } else {
                ToastUtil.show(this, Strings.selectAlbumsFirst);
            }
        } else if (id == Ids.main_bottom_action_album_renamed) {
            List<GroupEntity> entities = resultManager.getGroupSelectorState().getSelected();
            if (!entities.isEmpty()) {
                // Renames only the first selected group; listenerGroups disables this button
                // whenever more than one group is selected.
                GalleryDialogs.showRenameGroupDialog(this, entities.get(0), null, this::refreshAfterKeyword);
            } else {
                ToastUtil.show(this, Strings.selectAlbumsFirst);
            }
        } else if (id == Ids.main_bottom_action_album_gallery) {
            List<GroupEntity> groupEntities = resultManager.getSelectedItems();
            if (!groupEntities.isEmpty()) {
                BackgroundExecutor.getExecutor().execute(() -> loadItemsAndRefresh(groupEntities));
            } else {
                ToastUtil.show(this, Strings.selectAlbumsFirst);
            }
        } else if (id == Ids.main_bottom_action_album_detail) {
            List<GroupEntity> groupEntities = resultManager.getSelectedItems();
            if (!groupEntities.isEmpty()) {
                // Opens the first selected group; the detail button is disabled by the listeners
                // when more than one item is selected.
                DetailAlbumActivity.start(this, groupEntities.get(0), true);
            } else {
                ToastUtil.show(this, Strings.selectAlbumsFirst);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setupLayoutManagers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The cast assumes getSearchKeys returns an ArrayList; initViews reads the list back under
        // the same key.
        outState.putParcelableArrayList("search_key_list", (ArrayList<? extends Parcelable>) searchView.getSearchKeys());
        super.onSaveInstanceState(outState);
    }

    /**
     * Puts the toolbar back to a count of zero with select-all unchecked each time the mode
     * switches.
     */
    private void resetSelectionCount() {
        selectedCountText.setText(getString(Strings.selectedCount, 0));
        selectAllButton.setSelected(false);
    }

    private void setupLayoutManagers() {
        // Each recycler gets its own LinearLayoutManager because a layout manager cannot be shared
        // between RecyclerViews.
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerAlbums.setLayoutManager(layoutManager);


        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerGroups.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerPeople.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerKeywords.setLayoutManager(layoutManager);

        // The span count is the product of both column settings so both divide it evenly. For
        // example, with viewSize 4 and albumViewSize 3 there are 12 spans: a header takes 12,
        // album and group cells take 4 (three per row), and image cells take 3 (four per row).
        GridLayoutManager gridManager = new GridLayoutManager(this,
                DefaultValues.viewSize * DefaultValues.albumViewSize);
        recyclerImages.setLayoutManager(gridManager);
        // Headers span the whole row; group and person cells use the album column count
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (resultManager.isHeaderRow(position)) {
                    return gridManager.getSpanCount();
                } else if (resultManager.isAlbumRow(position) || resultManager.isGroupRow(position)) {
                    return gridManager.getSpanCount() / DefaultValues.albumViewSize;
                } else {
                    return gridManager.getSpanCount() / DefaultValues.viewSize;
                }
            }
        });
    }

    private void showKeywordHistory(List<String> keywords) {
        // Rebuilds the chips from scratch each time, so the order on screen always follows the
        // list passed in.
        keywordFlexLayout.removeAllViews();
        for (int i = 0; i < keywords.size(); ++i) {
            String keyword = keywords.get(i);
            View itemView = getLayoutInflater().inflate(Layouts.item_keyword, null);
            TextView textView = itemView.findViewById(Ids.item_keyword_text);
            textView.setText(keyword);
            // Each chip gets its own listener holding its keyword, so a click re-runs that exact
            // search.
            itemView.setOnClickListener(new KeywordClickListener(keywords.get(i)));
            keywordFlexLayout.addView(itemView);
        }
    }

    @Override
    public void onSearchKeyClick(SearchKeyEntity searchKey) {
        ClickGuard.lock(this);
        if (searchView.getSearchKeys().contains(searchKey)) return;
        onSearchText(searchView.getKeyword());
        searchView.addSearchKey(searchKey);
    }

    @Override
    public void run() {
        SearchResult result = new SearchResult();
        result.albumItems = AlbumManager.getInstance().loadAlbums(this);
        result.groupItems = AlbumManager.getInstance().getAllGroups();
        result.personItems = AlbumManager.getInstance().getAddressGroups();
        result.keywords = GroupManager.getInstance().getHiddenAlbumPaths();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applySearchResult(result);
            }
        });
    }


    /**
     * Click handler for a history chip: it adds the keyword as a search key and then records it,
     * which moves it to the front of the history.
     */
    class KeywordClickListener implements View.OnClickListener {
        String keyword;

        KeywordClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            getSearchView(SearchActivity.this).addSearchKey(new SearchKeyEntity(0, keyword));
            onSearchText(keyword);
        }
    }

    /**
     * Holder passed from run() to applySearchResult. run() fills all four lists, and
     * applySearchResult calls isEmpty on each without a null check.
     */
    static class SearchResult {
        List<GroupEntity> albumItems;
        List<GroupEntity> groupItems;
        List<GroupEntity> personItems;
        List<String> keywords;
    }
}
