/*
 * Lets the user pick photos for one of the photo editor's tools, or a single photo to edit, and
 * then opens that tool with the picks. Each launch helper puts its lists in ActivityCache and sets
 * a mode extra (1 collage, 2 freestyle, 3 stitch, 4 multi-fit, 5 single edit), and onPreCreate
 * reads them back. The all-photos grid, the album grid and the strip of picks all share one
 * ImageOrderList, whose onCountChanged callback refreshes every view. Lists load on a background
 * executor and are applied on the UI thread. A static flag raised on save makes the screen finish
 * when the editor returns.
 */
package com.prisario.gallery.activity;

import app.resources.DrawableResources;
import app.resources.IdResources;
import app.resources.LayoutResources;
import app.resources.StringResources;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gallery.actions.FileUtils;
import app.gallery.actions.MediaActions;
import app.album.GroupManager;
import app.album.ImageOrderList;
import app.media.PhotoEditorLauncher;
import app.ui.theme.ThemeColors;

import gallery.adapter.CollageImageAdapter;
import gallery.adapter.CollageSelectAdapter;
import gallery.adapter.CollageSelectAdapter2;
import gallery.adapter.ViewPagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.ItemMoveCallback;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.gallery.view.viewpager.PreviewPanel;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import checker.ImageChecker;

import compat.DrawableUtils;

import util.ActivityCache;
import util.DensityUtil;
import util.ScreenUtil;
import util.ToastUtil;

import skin.ThemeRegistry;
import data.AlbumManager;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import app.gallery.actions.DefaultValues;

/**
 * Acts as its own click listener for the toolbar and bottom-bar buttons and as the listener of its
 * selection list.
 */
public class CollageSelectActivity extends BaseActivity implements View.OnClickListener, ImageOrderList.OrderListener {
    private GalleryRecyclerView bucketGrid;
    private CollageImageAdapter bucketAdapter;
    private TextView titleView;
    private TextView countView;
    private AppCompatImageView addButton;
    private TextView confirmButton;
    private RecyclerView selectedRecycler;
    private CollageSelectAdapter selectGroupAdapter;
    private CollageSelectAdapter2 selectPhotoAdapter;
    private GalleryRecyclerView albumGrid;
    /**
     * One ordered selection shared by both image grids and the strip adapter; this activity is
     * registered as its listener in initViews.
     */
    private ImageOrderList selectionManager;
    private CollageImageAdapter albumAdapter;
    private PreviewPanel previewManager;
    /**
     * Comes from the "type" extra in onPreCreate and defaults to 1; mode 1 allows 18 picks, every
     * other mode allows 9.
     */
    private int mode;
    /**
     * Comes from ActivityCache only in modes 3 and 4; otherwise it stays null until loadGroupsTask
     * supplies the full image list.
     */
    private List allImages;
    /**
     * Pre-selection handed over by the launcher; restoreSelection replays it through the same SVG,
     * limit and checker rules as a tap.
     */
    private List selectedImages;
    private GroupEntity currentGroup;
    // Set by the editor's save callback so the result of the editor closes this screen too
    private static boolean shouldFinish = false;
    /**
     * Overlay that holds bucketGrid; it is shown when an album's images arrive and hidden again by
     * back.
     */
    private View bucketPanel;
    /**
     * Runs on the background executor and always loads the album groups, but fetches the full
     * image list only while allImages is null or empty, so a list handed in for modes 3 and 4 is
     * kept; results return through runOnUiThread because views and adapters are touched on the UI
     * thread.
     */
    private final Runnable loadGroupsTask = new Runnable() {

        private void dispatchData(LoadedData loaded) {
            CollageSelectActivity.dispatchLoadedData(CollageSelectActivity.this, loaded);
        }

        @Override
        public void run() {
            final LoadedData loaded = new LoadedData();
            // The group list goes into the field named images, and the flat image list into the
            // one named groups; applyLoadedData reads them back the same way.
            loaded.images = GroupManager.getDefaultGroups(CollageSelectActivity.this);
            if (getAllImages(CollageSelectActivity.this) == null || getAllImages(CollageSelectActivity.this).isEmpty())
                loaded.groups = AlbumManager.getInstance().getImageList();
            runOnUiThread(() -> dispatchData(loaded));
        }
    };

    /**
     * Reads currentGroup when it runs rather than when it is queued, so selectGroup sets the field
     * before submitting this task.
     */
    private final Runnable loadBucketImagesTask = new Runnable() {
        private void dispatchImages(List list) {
            CollageSelectActivity.dispatchBucketImages(CollageSelectActivity.this, list);
        }

        @Override
        public void run() {
            final List images = GroupManager.getSortedImages(CollageSelectActivity.getCurrentGroup(CollageSelectActivity.this), DefaultValues.defaultLockStyle);
            runOnUiThread(() -> dispatchImages(images));
        }
    };

    /**
     * Fills the overlay grid and reveals the overlay if needed; the scroll is posted so it runs
     * after the grid has taken the new items, and the title switches to the album name.
     */
    private void showBucketImages(List<ImageEntity> imageEntityList) {
        bucketAdapter.setImages(imageEntityList);
        if (bucketPanel.getVisibility() != View.VISIBLE)
            bucketPanel.setVisibility(View.VISIBLE);
        bucketGrid.post(this::scrollBucketGrid);
        updateTitle(currentGroup.getBucketName());
    }


    /**
     * A null result is ignored; the album list always receives the groups, while the flat list is
     * applied only if allImages is still empty at this point on the UI thread.
     */
    private void applyLoadedData(LoadedData loadedData) {
        if (loadedData == null) return;

        selectGroupAdapter.setGroups(loadedData.images);
        if (loadedData.groups != null && (this.allImages == null || this.allImages.isEmpty())) {
            this.allImages = loadedData.groups;
            albumAdapter.setImages(this.allImages);
            albumGrid.post(this::scrollAlbumGrid);
        }
    }

    /**
     * Edit mode starts with an empty pre-selection, so restoreSelection adds nothing; every
     * launcher writes the cache before starting, because onPreCreate reads it as the screen is
     * created.
     */
    public static void launchForEdit(Activity activity) {
        ActivityCache.put("selected_images_data", new ArrayList<>());
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 5);
        activity.startActivityForResult(intent, 2);
    }

    public static void launchForFreestyle(Activity activity, List<ImageEntity> selectedImages) {
        ActivityCache.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Multi-fit and stitch also pass the full image list, which fills the all-photos grid without
     * waiting for the background load.
     */
    public static void launchForMultiFit(Activity activity, List<ImageEntity> allImages, List<ImageEntity> selectedImages) {
        ActivityCache.put("all_images_data", allImages);
        ActivityCache.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 4);
        activity.startActivityForResult(intent, 2);
    }

    public static void launchForStitch(Activity activity, List<ImageEntity> allImages, List<ImageEntity> selectedImages) {
        ActivityCache.put("all_images_data", allImages);
        ActivityCache.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 3);
        activity.startActivityForResult(intent, 2);
    }

    public static void launchForCollage(Activity activity, List<ImageEntity> selectedImages) {
        ActivityCache.put("selected_images_data", selectedImages);
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * These static accessors give the anonymous runnables access to instance state and methods.
     */
    static List getAllImages(CollageSelectActivity activity) {
        return activity.allImages;
    }

    static GroupEntity getCurrentGroup(CollageSelectActivity activity) {
        return activity.currentGroup;
    }

    static void dispatchBucketImages(CollageSelectActivity activity, List list) {
        activity.showBucketImages(list);
    }

    static void dispatchLoadedData(CollageSelectActivity activity, LoadedData loaded) {
        activity.applyLoadedData(loaded);
    }

    /**
     * Called from CollageListener, which holds no reference to any activity instance, hence the
     * static field.
     */
    static void setShouldFinish(boolean finish) {
        CollageSelectActivity.shouldFinish = finish;
    }

    private void swapSelected(int from, int to) {
        selectionManager.moveItem(from, to);
    }

    /**
     * With DefaultValues.defaultFlag set it jumps to the last item, e.g. position 119 for 120
     * images; otherwise it goes to the top.
     */
    private void scrollBucketGrid() {
        bucketGrid.scrollToPosition(DefaultValues.defaultFlag ? bucketAdapter.getItemCount() - 1 : 0);
    }

    private void scrollAlbumGrid() {
        albumGrid.scrollToPosition(DefaultValues.defaultFlag ? albumAdapter.getItemCount() - 1 : 0);
        albumGrid.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Reset here because the static flag would otherwise carry a save over from an earlier
        // instance of this screen.
        shouldFinish = false;
        selectionManager = new ImageOrderList();
        selectionManager.setListener(this);
        CustomToolbarLayout toolbarLayout = findViewById(IdResources.toolbarLayout);
        toolbarLayout.setup(this, "");

        View toolbarView = getLayoutInflater().inflate(LayoutResources.layoutCollageToolbar, null);
        // -1 is MATCH_PARENT for both sizes, and bottom gravity keeps the custom title bar at the
        // toolbar's bottom edge.
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.BOTTOM;
        toolbarLayout.addCustomView(toolbarView, layoutParams);
        titleView = toolbarView.findViewById(IdResources.collageTitleText);
        titleView.setText(StringResources.collageSelectTitle);
        addButton = toolbarView.findViewById(IdResources.previewAddButton);
        addButton.setOnClickListener(this);
        // initViews branches on mode, which onPreCreate sets from the intent; in edit mode the
        // preview button shows an edit icon and the selection bar is hidden, since a tap edits at
        // once.
        if (mode == 5) {
            addButton.setImageResource(DrawableResources.previewEditIcon);
            findViewById(IdResources.collageSelectionBar).setVisibility(View.GONE);
        }
        // Six columns on tablets and four otherwise; the same count is reused for the album
        // overlay grid.
        int spanCount = ScreenUtil.isTablet(this) ? 6 : 4;
        albumGrid = new GalleryRecyclerView(this);
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        albumGrid.setLayoutManager(layoutManager1);
        albumGrid.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 1.0f)));

        // Both grids get the same selectionManager, so a pick in either one shows as checked in
        // both once onCountChanged refreshes them.
        albumAdapter = new CollageImageAdapter(this, selectionManager);
        albumGrid.setAdapter(albumAdapter);
        GalleryRecyclerView groupGrid = new GalleryRecyclerView(this);
        groupGrid.setScrollEnabled(false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupGrid.setLayoutManager(layoutManager2);
        selectGroupAdapter = new CollageSelectAdapter(this);
        groupGrid.setAdapter(selectGroupAdapter);

        ViewPager viewPager = findViewById(IdResources.collageViewPager);
        List<View> viewList = new ArrayList<>();
        viewList.add(albumGrid);
        viewList.add(groupGrid);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(StringResources.allPhotosTab));
        titles.add(getString(StringResources.albumsTab));
        // Page order matches the title order: all photos first, albums second.
        viewPager.setAdapter(new ViewPagerAdapter(viewList, titles));
        PagerSlidingTabStrip pagerSlidingTabStrip = findViewById(IdResources.collageTabStrip);
        ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        pagerSlidingTabStrip.setColors(theme.getAccentColor(), theme.getTertiaryColor());
        pagerSlidingTabStrip.setIndicatorColor(theme.getAccentColor());
        pagerSlidingTabStrip.setViewPager(viewPager);
        bucketPanel = findViewById(IdResources.bucketPanel);
        bucketGrid = findViewById(IdResources.bucketRecyclerView);
        GridLayoutManager layoutManager3 = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        bucketGrid.setLayoutManager(layoutManager3);
        bucketGrid.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 1.0f)));
        bucketAdapter = new CollageImageAdapter(this, selectionManager);
        bucketGrid.setAdapter(bucketAdapter);
        selectedRecycler = findViewById(IdResources.selectedRecyclerView);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectPhotoAdapter = new CollageSelectAdapter2(this, selectionManager);
        selectedRecycler.setAdapter(selectPhotoAdapter);
        // Drag to reorder the selected photos
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback((fromPosition, toPosition) -> swapSelected(fromPosition, toPosition)));
        itemTouchHelper.attachToRecyclerView(selectedRecycler);
        countView = findViewById(IdResources.selectedCountText);
        // Starts the counter at zero picks out of the mode's limit.
        countView.setText(String.format(getString(StringResources.selectedCountFormat), 0, mode == 1 ? 18 : 9));
        confirmButton = findViewById(IdResources.collageConfirmButton);
        confirmButton.setOnClickListener(this);
        findViewById(IdResources.collageClearButton).setOnClickListener(this);
        previewManager = new PreviewPanel(this);
        // Runs last, once every adapter and view it or the selection listener touches has been
        // created.
        restoreSelection();
    }

    public void updateTitle(String str) {
        if (titleView != null) {
            titleView.setText(str);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutResources.layoutCollageSelect;
    }

    public void selectGroup(GroupEntity selectGroup) {
        // A null group is ignored; otherwise the field is set before the load is queued.
        if (selectGroup == null) return;
        currentGroup = selectGroup;
        BackgroundExecutor.getExecutor().execute(loadBucketImagesTask);
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        // Cached lists are read here, at creation; all_images_data is used only for stitch and
        // multi-fit.
        mode = getIntent().getIntExtra("type", 1);
        allImages = (mode == 3 || mode == 4) ? (List) ActivityCache.get("all_images_data", false) : null;
        selectedImages = (List) ActivityCache.get("selected_images_data", false);
        return super.onPreCreate(bundle);
    }

    @Override
    public void onCountChanged(int count) {
        // Uses the list's current size rather than the count argument; an empty selection gets the
        // disabled background, otherwise the enabled one is tinted by a LightingColorFilter whose
        // multiplier is the theme's secondary color.
        countView.setText(String.format(getString(StringResources.selectedCountFormat), selectionManager.getItems().size(), mode == 1 ? 18 : 9));
        Drawable drawable;
        if (selectionManager.getItems().size() == 0) {
            drawable = DrawableUtils.getDrawable(this, DrawableResources.confirmDisabledBackground);
        } else {
            drawable = DrawableUtils.getDrawable(this, DrawableResources.confirmEnabledBackground);
            drawable.setColorFilter(new LightingColorFilter(ThemeRegistry.getInstance().getTheme().getSecondaryColor(), 1));
        }
        confirmButton.setBackground(drawable);
        albumAdapter.refreshChecks();
        bucketAdapter.refreshChecks();
        selectPhotoAdapter.notifyDataSetChanged();
    }


    public void toggleImage(ImageEntity imageEntity) {
        // Mode 5 opens the editor for the tapped image and leaves the selection alone; SVG paths
        // are refused with a toast, and images that fail ImageChecker.check are ignored without a
        // message.
        if (this.mode == 5) {
            MediaActions.editImage(this, imageEntity);
        } else if (FileUtils.isSvgPath(imageEntity.getPath())) {
            ToastUtil.show(this, StringResources.unsupportedImage);
        } else if (ImageChecker.check(this, imageEntity.getPath())) {
            // In multi-fit mode a second tap removes the image again
            if (mode != 4 || !selectionManager.containsItem(imageEntity)) {
                // The limit applies only to additions: in mode 1 the 19th pick is refused with a
                // toast, in other modes the 10th; in modes 1 to 3 a tap on an image already picked
                // adds it again.
                if (selectionManager.getItems().size() >= ((mode == 1) ? 18 : 9)) {
                    ToastUtil.showText(this, String.format(getString(StringResources.maxSelectionFormat), mode == 1 ? 18 : 9));
                    return;
                }
                selectionManager.addItem(imageEntity);
            } else selectionManager.removeAt(selectionManager.getItems().indexOf(imageEntity));
            // Scrolls the strip toward its end so the latest change is in view.
            selectedRecycler.smoothScrollToPosition(selectPhotoAdapter.getItemCount());
        }
    }


    /**
     * SVG entries are skipped with a toast each, entries failing the checker are skipped silently,
     * and the first entry over the limit stops the loop with one toast; e.g. 12 valid images in
     * mode 2 keep the first 9. It then shows any supplied image list and queues loadGroupsTask.
     */
    public void restoreSelection() {
        int maxImages = (mode == 1) ? 18 : 9;
        if (selectedImages != null) {
            for (ImageEntity imageEntity : (List<ImageEntity>) selectedImages) {
                if (FileUtils.isSvgPath(imageEntity.getPath())) {
                    ToastUtil.show(this, StringResources.unsupportedImage);
                } else if (selectionManager.getItems().size() < maxImages) {
                    if (ImageChecker.check(this, imageEntity.getPath())) {
                        selectionManager.addItem(imageEntity);
                    }
                } else {
                    ToastUtil.showText(this, String.format(getString(StringResources.maxSelectionFormat), maxImages));
                    break;
                }
            }
        }
        if (allImages != null) {
            albumAdapter.setImages(allImages);
        }
        BackgroundExecutor.getExecutor().execute(loadGroupsTask);
    }

    public void showPreview(List list, int selectedIndex) {
        previewManager.show(list, selectedIndex);
        // The add button appears only with the preview, so the previewed image can be picked;
        // onBackPressed hides it again.
        addButton.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every editor launch uses request code 2, so this screen closes only when a save raised
        // the flag, and a cancel returns to the selection; a request code 3 result with RESULT_OK
        // also closes it.
        if (shouldFinish && requestCode == 2) finish();
        else if (requestCode == 3 && resultCode == RESULT_OK) finish();
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer at a time: the preview first (restoring the album title if the
        // overlay is still open), then the overlay, then the screen.
        if (previewManager.isShowing()) {
            previewManager.hide();
            addButton.setVisibility(View.INVISIBLE);
            updateTitle(bucketPanel.isShown() ? currentGroup.getBucketName() : getString(StringResources.collageSelectTitle));
        } else if (bucketPanel.isShown()) {
            bucketPanel.setVisibility(View.GONE);
            updateTitle(getString(StringResources.collageSelectTitle));
        } else super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdResources.collageClearButton) {
            if (selectionManager.getItems().size() > 0) selectionManager.clearItems();
        } else if (id == IdResources.collageConfirmButton) {
            if (selectionManager.getItems().size() > 0) {
                // Only entries that are images and within the FileUtils size limit are sent, so
                // the editor may get fewer photos than were picked; each tool gets collagesPath as
                // output folder, a fresh CollageListener and request code 2, and mode 5 has no
                // branch here.
                ArrayList<ImageEntity> filteredList = new ArrayList<>();
                for (ImageEntity entity : (List<ImageEntity>) selectionManager.getItems()) {
                    if (entity.isImage() && FileUtils.isWithinSizeLimit(entity)) filteredList.add(entity);
                }
                if (mode == 1)
                    PhotoEditorLauncher.openCollage(CollageSelectActivity.this, 2, new CollageParams().setPhotos(filteredList).setOutputDir(GroupManager.collagesPath).setPhotoSaveListener(new CollageListener()));
                else if (mode == 2)
                    PhotoEditorLauncher.openFreestyle(CollageSelectActivity.this, 2, new FreestyleParams().setPhotos(filteredList).setOutputDir(GroupManager.collagesPath).setPhotoSaveListener(new CollageListener()));
                else if (mode == 3)
                    PhotoEditorLauncher.openStitch(CollageSelectActivity.this, 2, new StitchParams().setPhotos(filteredList).setOutputDir(GroupManager.collagesPath).setPhotoSaveListener(new CollageListener()));
                else if (mode == 4)
                    PhotoEditorLauncher.openMultiFit(CollageSelectActivity.this, 2, new MultiFitParams().setPhotos(filteredList).setOutputDir(GroupManager.collagesPath).setPhotoSaveListener(new CollageListener()));
            }
        } else if (id == IdResources.previewAddButton) {
            // The limit is checked before toggleImage, which checks it again only for additions.
            if (selectionManager.getItems().size() >= ((mode == 1) ? 18 : 9)) {
                ToastUtil.showText(CollageSelectActivity.this, String.format(getString(StringResources.maxSelectionFormat), (mode == 1) ? 18 : 9));
                return;
            }
            toggleImage(previewManager.getCurrentEntity());
        }
    }

    /**
     * Parcelable so it can travel inside the editor params; it has no fields, so writeToParcel
     * writes nothing and the Parcel constructor reads nothing, and its one effect is raising the
     * static finish flag when a save is reported.
     */
    public static class CollageListener implements IPhotoSaveListener {
        public static final Parcelable.Creator<CollageListener> CREATOR = new Parcelable.Creator<CollageListener>() {
            @Override
            public CollageListener createFromParcel(Parcel source) {
                return new CollageListener(source);
            }

            @Override
            public CollageListener[] newArray(int size) {
                return new CollageListener[size];
            }
        };

        public CollageListener() {
        }

        @Override
        public void onPhotoSaved(List list) {
            setShouldFinish(true);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        protected CollageListener(Parcel in) {
        }
    }

    /**
     * Carries one background load to applyLoadedData: groups holds the flat image list and images
     * holds the album groups.
     */
    static class LoadedData {
        List groups;
        List images;
    }
}
