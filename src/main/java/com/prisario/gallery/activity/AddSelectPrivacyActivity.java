/*
 * Single-grid picker that moves chosen media into a private album named by the "key_album" extra.
 * The run method loads images on BackgroundExecutor, groups them by date and posts the list to the
 * UI thread for the adapter. The adapter owns the selection and reports count changes here, which
 * drive the buttons, the title and the select-all flag. Done calls
 * PrivacyAlbumManager.moveToAlbum. On success it shows a toast, saves the album if it is new,
 * opens AlbumPrivacyActivity for it, posts an AlbumChangeEvent and finishes. On failure it shows
 * an error toast.
 */
package com.prisario.gallery.activity;

import app.resources.Drawables;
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
import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GalleryAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;

import app.album.ImageSelection;
import app.album.GroupManager;

import util.ToastUtil;
import util.ColorUtils;

import data.AlbumManager;
import privacy.PrivacyAlbumManager;

import java.util.List;

import eventbus.Subscribe;

import event.EventBus;
import event.AlbumChangeEvent;
import event.LockPrivateEvent;

import executor.BackgroundExecutor;

import app.gallery.actions.DefaultValues;

import theme.ThemeEvent;

public class AddSelectPrivacyActivity extends BasePrivacyActivity
        implements ImageSelection.SelectionListener, Runnable, View.OnClickListener {

    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView galleryView;
    private View emptyView;
    private GalleryAdapter adapter;
    private GridLayoutManager layoutManager;
    private ImageView selectButton, doneButton;
    /**
     * True when the selected count equals the adapter's image count. The select button flips this
     * flag and selects or deselects everything to match.
     */
    private boolean allSelected;
    private TextView titleView;
    private String targetAlbum;
    /**
     * Comes from the "key_new" extra, which defaults to false. start sets only "key_album", so
     * launches through start leave this false.
     */
    private boolean isNewAlbum;

    private void onImagesLoaded(final List list) {
        showImages(list);
    }

    /**
     * The empty view is attached before the items are set, then reset() refreshes the adapter.
     */
    private void showImages(List items) {
        galleryView.setEmptyView(emptyView);
        adapter.setItems(items);
        adapter.reset();
    }

    public static void start(BaseActivity baseActivity, String album) {
        Intent intent = new Intent(baseActivity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album", album);
        baseActivity.startActivity(intent);
    }

    @Override
    public void run() {
        final List list = GroupManager.groupImagesByDate(AlbumManager.getInstance().getImages(true));
        runOnUiThread(() -> onImagesLoaded(list));
    }

    @Override
    public void onSelectionChanged() {
        adapter.refreshSelection();
    }

    @Override
    public void onCountChanged(int count) {
        selectButton.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
        titleView.setText(count == 0 ? getString(Strings.add_photo_to, targetAlbum) : getString(Strings.n_item_count, count));
        // For example, with 12 images a count of 12 marks the button selected, so the next tap
        // deselects everything.
        allSelected = count == adapter.getImageCount();
        selectButton.setSelected(allSelected);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Leaving or entering edit mode resets the title to the add-to text whatever the count is.
        titleView.setText(getString(Strings.add_photo_to, targetAlbum));
    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    @Override
    public void onEntityUpdated(ImageEntity entity) {
        if (adapter != null && galleryView != null) {
            previewPosition = adapter.indexOf(entity);
            if (previewPosition >= 0) {
                galleryView.scrollToPosition(previewPosition);
            }
        }
    }


    private void setupRecyclerView() {

        targetAlbum = getIntent().getStringExtra("key_album");
        isNewAlbum = getIntent().getBooleanExtra("key_new", false);
        // The column count comes from DefaultValues.viewSize. GridSpaceDecoration adds spacing of
        // 2 between cells.
        layoutManager = new GridLayoutManager(this, DefaultValues.viewSize);
        galleryView.setLayoutManager(layoutManager);
        galleryView.addItemDecoration(new GridSpaceDecoration(2));
        // The adapter is built and attached once. Its selection reports changes to this activity's
        // listener callbacks.
        if (adapter == null) {
            adapter = new GalleryAdapter(this, null);
            adapter.attachTo(slidingLayout, galleryView);
            galleryView.setAdapter(adapter);
            adapter.getSelection().setListener(this);
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int i) {
                // Header rows take the full span, so each date header sits on its own row above
                // its images.
                return adapter.isHeader(i) ? layoutManager.getSpanCount() : 1;
            }
        });
        galleryView.addItemDecoration(new HeaderItemDecoration(this, adapter, adapter));
        // Loading starts only after the adapter exists, because onImagesLoaded writes to it.
        BackgroundExecutor.getInstance().execute(this);
    }

    public void refreshGallery() {
        adapter.refreshSelection();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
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
        // The sliding layout and the recycler view must be found before setupRecyclerView attaches
        // the adapter to them.
        slidingLayout = findViewById(Ids.slide_layout);
        galleryView = view.findViewById(Ids.main_recycler_view);
        emptyView = rootView.findViewById(Ids.group_empty_view);
        toolbar.setNavigationIcon(Drawables.ic_svg_back);
        setupRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.layout_select_privacy_activity;
    }

    @Override
    public void onThemeChanged(ThemeEvent themeEvent) {
        super.onThemeChanged(themeEvent);
        ThemeColors colors = (ThemeColors) themeEvent;
        if (selectButton != null) {
            ImageViewCompat.setImageTintList(selectButton, ColorUtils.createColorStateList(colors.getIconColor(), colors.getAccentColor()));
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        lockIfNeeded();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Ids.toolbar_action1) {
            // Flips the flag and applies it to every item. onCountChanged then recomputes the flag
            // from the real count.
            allSelected = !allSelected;
            adapter.selectAll(allSelected);
        } else if (view.getId() == Ids.toolbar_action2) {
            if (adapter.getSelection().getSelectedItems().isEmpty()) {
                ToastUtil.showText(AddSelectPrivacyActivity.this, getString(Strings.no_selected_and_done));
                return;
            }
            // The selected items are moved into the album named targetAlbum, and the returned
            // boolean chooses between the success and failure paths.
            if (PrivacyAlbumManager.getInstance().moveToAlbum(adapter.getSelection().getSelectedItems(), targetAlbum)) {
                ToastUtil.showText(this,
                        getString(
                                adapter.getSelection().getSelectedItems().size() > 1 ? Strings.add_video_to_privacy : Strings.add_picture_to_privacy,
                                adapter.getSelection().getSelectedItems().size()
                        )
                );
                // Only an album flagged new is saved before its screen is opened.
                if (isNewAlbum) {
                    PrivacyAlbumManager.getInstance().saveAlbum(targetAlbum);
                }
                // The album screen receives a GroupEntity that carries only the bucket name.
                GroupEntity albumEntity = new GroupEntity();
                albumEntity.setBucketName(targetAlbum);
                AlbumPrivacyActivity.start(this, albumEntity);
                // Posts the change event so other listeners can reload, then closes this picker.
                EventBus.getInstance().post(new AlbumChangeEvent());
                AddSelectPrivacyActivity.this.finish();
            } else {
                ToastUtil.show(this, Strings.lock_current_album_failed);
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Refreshes the adapter's selection state before the base teardown.
        refreshGallery();
        super.onDestroy();
    }
}
