/*
 * Lists every album group so the user can toggle each group's hidden flag. The activity is its own
 * Runnable: initViews and each AlbumDataEvent queue it on the background executor, which loads the
 * sorted groups and hands them to the UI thread. There they replace the shared groups list,
 * refresh the adapter, attach the empty view and stop the loading animation. Tapping a row's check
 * flips the flag on that entity in place, sets data_change and saves the group in the background.
 * On pause, a pending change is announced with a DataChangeEvent of type 0.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupManager;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.StringUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import gallery.adapter.HeaderRecyclerAdapter;

import util.DensityUtil;
import util.FileNameUtil;

import java.util.ArrayList;
import java.util.List;

import skin.ThemeRegistry;

import data.AlbumManager;

import eventbus.Subscribe;

import event.AlbumDataEvent;
import event.EventBus;
import event.DataChangeEvent;

import image.ImageLoader;

import executor.BackgroundExecutor;

public class ExcludeAlbumActivity extends BaseActivity implements Runnable {

    /**
     * Owned by the activity and read by the adapter; it is replaced only on the UI thread in
     * updateList.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private GalleryRecyclerView recyclerView;
    private AlbumAdapter adapter;
    private View placeholderView;
    private LottieAnimationView loadingView;
    /**
     * Set by any row toggle and never cleared here, so once set every later pause posts a change
     * event.
     */
    private boolean data_change = false;

    private void onListLoaded(List<GroupEntity> list) {
        updateList(list);
    }

    /**
     * The contents are replaced rather than the reference, so the adapter keeps reading the same
     * list; a full notify is used because the whole list may differ.
     */
    private void updateList(List<GroupEntity> list) {
        groups.clear();
        groups.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty view is attached only after the first load, so the placeholder is not shown
        // while the loading animation plays.
        recyclerView.setEmptyView(placeholderView);
        loadingView.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ExcludeAlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activityExcludeAlbum;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(Ids.toolbarLayout);
        toolbarLayout.setup(this, Strings.excludeAlbumTitle);
        loadingView = (LottieAnimationView) rootView.findViewById(Ids.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        recyclerView = (GalleryRecyclerView) findViewById(Ids.recyclerView);
        recyclerView.setScrollEnabled(false);
        placeholderView = findViewById(Ids.emptyView);
        ClickGuard.bind(placeholderView, new GroupEntity());
        recyclerView.setHasFixedSize(false);
        // Two dp of padding on each side, e.g. 6 px at a density of 3.
        int margin = DensityUtil.dp2px(this, 2.0f);
        recyclerView.setPadding(margin, margin, margin, margin);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AlbumAdapter();
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // Starts the first load of run on a background thread.
        BackgroundExecutor.getExecutor().execute(this);
        onThemeChanged(ThemeRegistry.getInstance().getTheme());
    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected void onPause() {
        // Tells other screens about changed hidden flags only when a toggle happened.
        if (data_change) {
            EventBus.getInstance().post(DataChangeEvent.of(0));
        }
        super.onPause();
    }

    @Override
    public void run() {
        // Runs on the executor thread and posts the result to the UI thread, because groups and
        // the views may only change there.
        List<GroupEntity> list = GroupManager.getAllGroupsSorted(this);
        runOnUiThread(() -> onListLoaded(list));
    }

    /**
     * Shows one row per entry in groups, through HeaderRecyclerAdapter's content hooks.
     */
    class AlbumAdapter extends HeaderRecyclerAdapter {

        @Override
        protected int getContentCount() {
            return groups.size();
        }

        @Override
        public void bindContent(HeaderRecyclerAdapter.HeaderViewHolder holder, int i, List payloads) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            // A full bind happens when there is no payload; any payload only refreshes the hidden
            // check.
            if (payloads == null || payloads.isEmpty()) {
                albumViewHolder.bind(groups.get(i));
            } else {
                albumViewHolder.refreshHide();
            }
        }

        @Override
        public HeaderRecyclerAdapter.HeaderViewHolder createContentHolder(ViewGroup parent, int position) {
            return new AlbumViewHolder(getLayoutInflater().inflate(Layouts.itemExcludeAlbum, parent, false));
        }

        /**
         * Only album rows own a thumbnail, so other holder types are skipped.
         */
        public void clearThumb(HeaderRecyclerAdapter.HeaderViewHolder holder) {
            if (holder instanceof AlbumViewHolder) {
                AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
                ImageLoader.clear(ExcludeAlbumActivity.this, viewHolder.thumbView);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Clears the thumbnail when a row is recycled, so a reused row does not keep showing a
            // stale image.
            clearThumb((HeaderViewHolder) holder);
        }
    }

    class AlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView countText;
        ImageView thumbView;
        ImageView badgeView;
        ColorImageView hideCheck;
        GroupEntity groupEntity;

        private void saveHidden() {
            AlbumManager.getInstance().updateHidden(groupEntity);
        }

        public void bind(GroupEntity entity) {
            ImageLoader.loadGroupCover(ExcludeAlbumActivity.this, entity, thumbView);
            // The badge needs all three conditions: defaultFirstOpen, the album not already
            // excluded, and a path on external storage.
            boolean showTip = DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(entity)
                    && FileNameUtil.isExternalPath(entity.getPath());
            badgeView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            // Builds the count line, e.g. 1 image and 3 videos gives the singular image text, then
            // ", ", then the plural video text; 0 of both leaves it empty.
            int imageCount = entity.getImageCount();
            int videoCount = entity.getVideoCount();
            StringBuilder builder = new StringBuilder();
            String imageText = "";
            if (imageCount > 1) {
                imageText = getString(Strings.imageCountPlural,
                        StringUtils.formatThousands(imageCount));
            } else if (imageCount == 1) {
                imageText = getString(Strings.imageCountSingle,
                        StringUtils.formatThousands(imageCount));
            }
            if (!TextUtils.isEmpty(imageText)) {
                builder.append(imageText);
            }
            String videoText = "";
            if (videoCount > 1) {
                videoText = getString(Strings.videoCountPlural,
                        StringUtils.formatThousands(videoCount));
            } else if (videoCount == 1) {
                videoText = getString(Strings.videoCountSingle,
                        StringUtils.formatThousands(videoCount));
            }
            if (!TextUtils.isEmpty(videoText)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(videoText);
            }
            countText.setText(builder.toString());
            nameText.setText(entity.getBucketName());
            // Stored before refreshHide, which reads it.
            groupEntity = entity;
            refreshHide();
        }

        void refreshHide() {
            // The selected and checked states are kept equal to the entity's hide flag.
            hideCheck.setSelected(groupEntity.isHide());
            hideCheck.setChecked(hideCheck.isSelected());
        }

        AlbumViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(Ids.albumThumb);
            badgeView = itemView.findViewById(Ids.albumBadge);
            nameText = itemView.findViewById(Ids.albumName);
            countText = itemView.findViewById(Ids.albumCount);
            hideCheck = itemView.findViewById(Ids.albumHideCheck);
            hideCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is set only on hideCheck, so view is that check, and its selected state
            // mirrors the entity's current flag.
            boolean hide = !view.isSelected();
            hideCheck.setSelected(hide);
            hideCheck.setChecked(hide);
            groupEntity.setHide(hide);
            data_change = true;
            // The entity is already updated in memory; the save to AlbumManager runs on the
            // background executor.
            BackgroundExecutor.getExecutor().execute(this::saveHidden);
        }
    }
}
