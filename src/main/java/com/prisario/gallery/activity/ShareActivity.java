/*
 * Shows a horizontal preview of the media list handed over through ActivityCache, lets the user
 * toggle which items are selected, and lists the installed activities that accept a send intent
 * for the current selection. initViews sets up the views, then initData reads the cached list and
 * selection (closing the screen if either is missing), installs two one-row grids and runs this
 * class as a Runnable on a background executor. run queries the package manager, ranks the targets
 * by stored priority and count, splits them into a top and a bottom row, and posts the result back
 * to the UI thread. Tapping a target builds media URIs on a background thread and launches that
 * exact activity; any result from it sets RESULT_OK and closes this screen. Callers go through
 * start or startWithEntity, which fill the cache that initData reads.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gallery.adapter.HeaderRecyclerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.AppInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ScaleAnimImageView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.layoutmanager.ScrollToCenterLayoutManager;
import com.prisario.gallery.view.square.SquareFrameLayout;
import com.prisario.gallery.view.square.SquareSize;
import com.lb.library.AndroidUtil;

import app.album.ImageSelection;

import data.AlbumManager;

import image.ImageLoader;

import executor.BackgroundExecutor;

import util.DeviceUtils;
import util.ScreenUtil;
import util.DensityUtil;
import util.ToastUtil;
import util.ActivityCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gallery.actions.MediaUriUtils;

public class ShareActivity extends BaseActivity implements Runnable {
    private ImageSelection selector; //选中图片集合
    private List shareList;//展示图片集合
    private RecyclerView previewView;//展示图片列表
    private RecyclerView topAppsView;
    private RecyclerView bottomAppsView;
    private PreviewAdapter previewAdapter;
    private AppAdapter topAdapter;
    private AppAdapter bottomAdapter;
    private GridLayoutManager topLayoutManager;
    private GridLayoutManager bottomLayoutManager;
    private LinearLayoutManager previewLayoutManager;
    private TextView countText;
    /**
     * Number of selected items; the target query and the share intent only tell apart a count of
     * exactly 1 from any other value.
     */
    private int shareType;
    /**
     * Number of non-empty app rows when the previews were last rebound; starts at 0 and is only
     * updated on later runs of updateShareData.
     */
    private int lastCount;

    private void initViews() {
        previewView = findViewById(Ids.share_preview_list);
        // Kept invisible until scrollToSelected has positioned the last selected item, so the list
        // does not visibly jump after layout.
        previewView.setVisibility(View.INVISIBLE);
        previewLayoutManager = new ScrollToCenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        previewView.setLayoutManager(previewLayoutManager);
        previewView.addItemDecoration(new GridSpaceDecoration(0, 6));

        topAppsView = findViewById(Ids.share_app_list_top);
        bottomAppsView = findViewById(Ids.share_app_list_bottom);

        countText = findViewById(Ids.share_count);

        findViewById(Ids.share_back).setOnClickListener(this::onBackClick);
    }

    private void initData() {
        // Both keys are written by start and startWithEntity just before launching; if either is
        // absent there is nothing to show and the screen ends at once.
        shareList = (List) ActivityCache.get("share_data", false);
        selector = (ImageSelection) ActivityCache.get("share_selector", false);
        if (shareList == null || selector == null) {
            AndroidUtil.end(this);
            return;
        }
        shareType = selector.getSelectedItems().size();
        countText.setText(getString(Strings.share_selected_count, shareType));

        // Span count 1 is a placeholder; updateShareData sets it to the row's size so each row
        // lays all of its targets out side by side.
        topLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        bottomLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);

        topAppsView.setLayoutManager(topLayoutManager);
        bottomAppsView.setLayoutManager(bottomLayoutManager);

        topAdapter = new AppAdapter();
        bottomAdapter = new AppAdapter();

        topAppsView.setAdapter(topAdapter);
        bottomAppsView.setAdapter(bottomAdapter);

        // Executes run on a background thread so the package-manager query and label and icon
        // loading stay off the UI thread.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_share;
    }

    /**
     * Every result, whatever its request or result code, is taken as a finished share: the caller
     * gets RESULT_OK and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void run() {
        // Builds both groups on the background thread and hands only the finished ShareTargets to
        // the UI thread.
        List shareApps = loadShareTargets();
        ShareTargets shareData = new ShareTargets();
        splitTargets(shareApps, shareData.firstGroup, shareData.secondGroup);
        this.runOnUiThread(() -> applyShareTargets(shareData));
    }

    private List loadShareTargets() {
        List<AppInfo> dataList = new ArrayList<>();
        Intent filter = new Intent();
        filter.setAction(shareType == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        if (shareType == 1) {
            if (!((ImageEntity) selector.getSelectedItems().get(0)).isImage()) {
                filter.setType("video/*");
            } else {
                filter.setType("image/*");
            }
        } else {
            filter.setType("image/*");
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        List resolveInfoList = getPackageManager().queryIntentActivities(filter, 0);
        PackageManager pm = getPackageManager();
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo info = (ResolveInfo) resolveInfoList.get(i);
            AppInfo infoInfo = new AppInfo();
            infoInfo.setName(info.loadLabel(pm).toString());
            infoInfo.setPackageName(info.activityInfo.packageName);
            infoInfo.setActivityName(info.activityInfo.name);
            infoInfo.setIcon(info.loadIcon(pm));
            // Activities that are not exported are skipped, because another app's activity cannot
            // be started by explicit component unless it is exported.
            if (!info.activityInfo.exported) {
                continue;
            }
            dataList.add(infoInfo);
        }
        // Stored count and priority are copied by package name, so every activity of one package
        // gets the same values; if several stored entries match, the last one wins.
        List<AppInfo> setList = AlbumManager.getInstance().getShareApps();
        for (AppInfo app : dataList) {
            for (AppInfo recent : setList) {
                if (app.getPackageName().equals(recent.getPackageName())) {
                    app.setCount(recent.getCount());
                    app.setPriority(recent.getPriority());
                }
            }
        }
        // Collections.sort is stable, so sorting by count and then by priority gives
        // priority-descending order with ties kept in count-descending order. Example: A(priority
        // 0, count 5), B(1, 0), C(0, 9) becomes C, A, B after the first sort and B, C, A after the
        // second.
        Collections.sort(dataList, (o1, o2) -> compareByCount(o1, o2));
        Collections.sort(dataList, (o1, o2) -> compareByPriority(o1, o2));
        return dataList;
    }

    private void applyShareTargets(ShareTargets shareData) {
        updateShareData(shareData);
    }

    private void updateShareData(ShareTargets shareData) {
        // count ends up as the number of non-empty rows, 0 to 2; Math.max keeps the span count at
        // least 1 for an empty group.
        int count = 0;
        if (shareData.firstGroup != null) {
            topLayoutManager.setSpanCount(Math.max(shareData.firstGroup.size(), 1));
            topAdapter.setData(shareData.firstGroup);
            if (topAdapter.getItemCount() > 0) {
                count += 1;
            }
        }
        if (shareData.secondGroup != null) {
            bottomLayoutManager.setSpanCount(Math.max(shareData.secondGroup.size(), 1));
            bottomAdapter.setData(shareData.secondGroup);
            if (bottomAdapter.getItemCount() > 0) {
                count += 1;
            }
        }
        // The first result creates the preview adapter and posts scrollToSelected so it runs after
        // previewView has a measured height; later runs rebind every preview only when the number
        // of non-empty rows changed, so item sizes are recomputed from the current previewView
        // height.
        if (previewAdapter == null) {
            previewAdapter = new PreviewAdapter();
            previewView.setAdapter(previewAdapter);
            previewView.post(this::scrollToSelected);
        } else if (count != lastCount) {
            previewAdapter.notifyItemRangeChanged(0, shareList.size());
            lastCount = count;
        }
        // In right-to-left layouts the scroll view is hidden, moved to its right edge after
        // layout, then shown, so the user never sees the jump.
        if (DeviceUtils.isRtl(this)) {
            HorizontalScrollView topScrollView = findViewById(Ids.share_app_scroll);
            topScrollView.setAlpha(0f);
            topScrollView.post(() -> scrollToEnd(topScrollView));
        }
    }

    /**
     * Centers the last selected item: its width is preview height times its scale, and the offset
     * is half the leftover screen width. Example: screen 1080, height 400, scale 0.75 gives width
     * 300 and offset (1080 - 300) / 2 = 390.
     */
    private void scrollToSelected() {
        ImageEntity target = selector.getLastSelected();
        float scale = calcPreviewScale(target);
        int targetWidth = (int) (previewView.getHeight() * scale);
        previewLayoutManager.scrollToPositionWithOffset(shareList.indexOf(target), (ScreenUtil.getScreenWidth(this) - targetWidth) / 2);
        previewView.setVisibility(View.VISIBLE);
    }

    private static void scrollToEnd(HorizontalScrollView scrollView) {
        scrollView.fullScroll(View.FOCUS_RIGHT);
        scrollView.setAlpha(1f);
    }

    /**
     * Scale is the item's width-to-height ratio, clamped so the item spans 15% to 80% of the
     * screen width; unknown or zero sizes use 0.75. Example: screen 1080, height 400 gives limits
     * 0.405 and 2.16, so a 4000x1000 image gets 2.16 and a 1000x4000 image gets 0.405.
     */
    private float calcPreviewScale(ImageEntity entity) {
        float maxScale = ScreenUtil.getScreenWidth(this) * 0.8f / previewView.getHeight();
        float minScale = ScreenUtil.getScreenWidth(this) * 0.15f / previewView.getHeight();
        float aspect = entity != null && entity.getHeight() != 0 && entity.getWidth() != 0 ? (float) entity.getWidth() / entity.getHeight() : 0.75f;
        return Math.min(Math.max(minScale, aspect), maxScale);
    }

    private void splitTargets(List appList, List topList, List bottomList) {
        int total = appList == null ? 0 : appList.size();
        if (appList == null || appList.isEmpty()) {
            return;
        }
        if (isShortList(total)) {
            topList.addAll(appList);
        } else {
            // 一行放不下时，交替分配到上下两行
            int visibleCount = ScreenUtil.getScreenWidth(this) / DensityUtil.dp2px(this, 80.0f);
            // topCount is how many targets exceed one screen row; below twice the visible count
            // only that many odd indices move down, so the top row stays full. Example: visible 4,
            // total 6 gives topCount 2, bottom gets 1 and 3, top gets 0, 2, 4, 5; with total 10
            // every odd index goes to the bottom.
            int topCount = appList.size() - visibleCount;
            for (int i = 0; i < total; i++) {
                if (i % 2 != 0 && (total >= visibleCount * 2 || i < topCount * 2)) {
                    bottomList.add((AppInfo) appList.get(i));
                } else {
                    topList.add((AppInfo) appList.get(i));
                }
            }
        }
    }

    /**
     * Landscape always uses one row; in portrait one row is used when all 80dp cells fit within
     * the screen width.
     */
    private boolean isShortList(int count) {
        return ScreenUtil.isLandscape(this) || count * DensityUtil.dp2px(this, 80.0f) < ScreenUtil.getScreenWidth(this);
    }

    /**
     * Orders by count, highest first.
     */
    private static int compareByCount(AppInfo o1, AppInfo o2) {
        if (o1.getCount() < o2.getCount()) {
            return 1;
        } else if (o1.getCount() > o2.getCount()) {
            return -1;
        }
        return 0;
    }

    /**
     * Orders by priority, highest first.
     */
    private static int compareByPriority(AppInfo o1, AppInfo o2) {
        if (o1.getPriority() == o2.getPriority()) {
            return 0;
        }
        if (o1.getPriority() < o2.getPriority()) {
            return 1;
        }
        return -1;
    }

    /**
     * Reloads the targets only when the selection crosses between exactly one item and any other
     * count, since that changes the action and MIME type; shareType is updated before execute so
     * run sees the new count.
     */
    private void refreshCount() {
        if (shareType != 1 && selector.getSelectedItems().size() == 1
                || shareType == 1 && selector.getSelectedItems().size() != 1) {
            shareType = selector.getSelectedItems().size();
            BackgroundExecutor.getExecutor().execute(this);
        }
        shareType = selector.getSelectedItems().size();
        countText.setText(getString(Strings.share_selected_count, shareType));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Built on the background thread in run and only read on the UI thread afterwards.
     */
    private static class ShareTargets {
        List firstGroup;
        List secondGroup;

        ShareTargets() {
            firstGroup = new ArrayList();
            secondGroup = new ArrayList();
        }
    }

    /**
     * setData keeps the given list reference rather than copying it and rebinds the whole row.
     */
    private class AppAdapter extends RecyclerView.Adapter {
        private List items;

        AppAdapter() {
            items = new ArrayList();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAppHolder((AppHolder) holder, position);
        }

        public void bindAppHolder(AppHolder holder, int position) {
            holder.bindInfo((AppInfo) items.get(position));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(getLayoutInflater().inflate(Layouts.item_share_app, parent, false));
        }

        public void setData(List data) {
            this.items = data;
            this.notifyDataSetChanged();
        }
    }

    /**
     * appInfo is set on each bind and is the target used when this row is tapped.
     */
    private class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView labelView;
        private AppInfo appInfo;

        void bindInfo(AppInfo info) {
            iconView.setImageDrawable(info.getIcon());
            labelView.setText(info.getName());
            this.appInfo = info;
        }

        AppHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(Ids.app_icon);
            labelView = itemView.findViewById(Ids.app_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Empty selections and selections over 150 items only show a toast; 150 is the same
            // limit start checks.
            if (selector.getSelectedItems().isEmpty()) {
                ToastUtil.show(ShareActivity.this, Strings.share_select_empty);
                return;
            }
            if (selector.getSelectedItems().size() > 150) {
                ToastUtil.show(ShareActivity.this, Strings.share_max_count);
                return;
            }
            try {
                // A copy of the selection is taken so the background work sees a fixed list while
                // the user keeps toggling previews.
                List final_ImageEntities = new ArrayList(selector.getSelectedItems());
                BackgroundExecutor.getExecutor().execute(() -> prepareAndShare(final_ImageEntities));
            } catch (Exception e) {
            }
        }

        /**
         * Runs on the background executor: records the chosen app with AlbumManager, builds the
         * media URIs, then returns to the UI thread to launch.
         */
        private void prepareAndShare(List entities) {
            AlbumManager.getInstance().updateShareApp(appInfo);
            ArrayList paths = MediaUriUtils.getMediaUris(ShareActivity.this, entities);
            runOnUiThread(() -> shareAfterPrepare(paths));
        }

        private void shareAfterPrepare(ArrayList paths) {
            shareToApp(paths);
        }

        /**
         * Targets the exact package and activity of the tapped row; a single item sends only the
         * first URI, otherwise the whole list is sent as EXTRA_STREAM.
         */
        private void shareToApp(ArrayList paths) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getActivityName()));
            if (shareType == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) paths.get(0));
                if (!((ImageEntity) selector.getSelectedItems().get(0)).isImage()) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, paths);
                intent.setType("image/*");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The result comes back through onActivityResult, which closes this screen.
            startActivityForResult(intent, 2018);
        }
    }

    private class PreviewAdapter extends HeaderRecyclerAdapter {
        @Override
        protected int getContentCount() {
            // Preview content is the whole cached list, not only the selected items.
            return shareList == null ? 0 : shareList.size();
        }

        @Override
        public void bindContent(HeaderViewHolder holder, int position, List payloads) {
            ImageHolder imageHolder = (ImageHolder) holder;
            imageHolder.bindEntity((ImageEntity) shareList.get(position));
        }

        @Override
        public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(Layouts.item_share_image, parent, false));
        }

        public void releaseHolder(HeaderViewHolder holder) {
            if (holder instanceof ImageHolder)
                ImageLoader.clear(ShareActivity.this, ((ImageHolder) holder).imageView);
        }

        /**
         * Clears the image load of each recycled ImageHolder so a reused view does not keep the
         * previous picture.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            releaseHolder((HeaderViewHolder) holder);
        }
    }

    private class ImageHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        private final SquareFrameLayout frameLayout;
        private final ScaleAnimImageView imageView;
        private final ImageView typeBadge;
        private final ColorImageView checkView;
        private ImageEntity entity;

        /**
         * The frame is sized from calcPreviewScale, the same ratio scrollToSelected uses for
         * centering.
         */
        void bindEntity(ImageEntity src) {
            this.entity = src;
            frameLayout.setSquareSize(SquareSize.create(1, calcPreviewScale(src)));
            boolean selected = selector.isSelected(this.entity);
            checkView.setSelected(selected);
            imageView.startScale(frameLayout, selected, false);
            typeBadge.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
            ImageLoader.loadImage(ShareActivity.this, entity, imageView);
        }

        ImageHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(Ids.image_frame);
            imageView = itemView.findViewById(Ids.image_view);
            checkView = itemView.findViewById(Ids.image_check);
            checkView.setLinkedView(itemView.findViewById(Ids.image_check_mask));
            typeBadge = itemView.findViewById(Ids.video_flag);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The new state is taken from the check view rather than the selector; refreshCount
            // then updates the label and may reload the targets.
            boolean selected = !checkView.isSelected();
            selector.setSelected(entity, selected);
            checkView.setSelected(selected);
            imageView.startScale(frameLayout, selected, true);
            refreshCount();
            int position = getAdapterPosition();
            // getAdapterPosition can be -1 while a layout is pending, so the range check skips
            // scrolling in that case.
            if (position >= 0 && position < shareList.size()) {
                previewView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * With no seed every entity starts selected; over 150 selected items only a toast is shown and
     * nothing launches. Data travels through ActivityCache, not intent extras.
     */
    public static void start(BaseActivity activity, List entities, ImageSelection seed) {
        ImageSelection selection = seed;
        if (selection == null) {
            selection = new ImageSelection();
            selection.setSelectedItems(entities, true);
        }
        if (selection.getSelectedItems().size() > 150) {
            ToastUtil.show(activity, Strings.share_max_count);
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        ActivityCache.put("share_data", entities);
        ActivityCache.put("share_selector", selection);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * With no seed only focusEntity starts selected; this path does not check the 150 limit up
     * front, which the share click enforces instead, and launches without asking for a result.
     */
    public static void startWithEntity(BaseActivity activity, List entities, ImageSelection seed, ImageEntity focusEntity) {
        ImageSelection selection = seed;
        if (selection == null) {
            selection = new ImageSelection();
            selection.setSelectedItems(entities, false);
            selection.setSelected(focusEntity, true);
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        ActivityCache.put("share_data", entities);
        ActivityCache.put("share_selector", selection);
        activity.startActivity(intent);
    }
}
