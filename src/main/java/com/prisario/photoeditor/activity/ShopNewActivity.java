/*
 * Runs the shop home screen: a strip of 19 tabs picks which collage templates fill a two-row,
 * sideways-scrolling grid, and two image views preview the first sticker and the first background.
 * A sideways list shows one frame per frame type, and each frame cell downloads and unzips its
 * frame before it can be used. The integer keys 0 to 3 given to loadResource are the same keys
 * that doInBackground and onResult branch on. Event-bus update events reload keys 1 to 3. Taps on
 * a template, a frame or a details result build a PhotoSelectListener that carries the template,
 * the frame or the type and group, then open photo selection.
 */
package com.prisario.photoeditor.activity;

import resources.R;

import events.BackgroundUpdateEvent;
import events.FrameUpdateEvent;
import events.StickerUpdateEvent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import files.FileUtils;
import files.UnzipUtils;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.lfj.common.view.recycler.CenterLayoutManager;

import imaging.ImageLoader;
import imaging.UrlConstants;

import decoration.EdgeSpacingDecoration;
import decoration.SpacingItemDecoration;

import util.DensityUtil;
import util.NetworkUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import download.DownloadListener;
import download.DownloadManager;

import app.dialog2.FrameDownloadDialog;

import app.media.PhotoEditorLauncher;

import frames.FrameHelper;

import shop.ShopDataHelper;

import remote.DownloadHelper;
import config.Paths;

public class ShopNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index of the highlighted tab. Tab 0 shows hot templates, and tab n shows templates for n
     * photos. TabViewHolder writes it and updateSelected reads it.
     */
    private int selectedTab;
    private CenterLayoutManager centerLayoutManager;
    private RecyclerView templateRecycler;
    private TabAdapter tabAdapter;
    private RecyclerView gridRecycler;
    private TemplateAdapter templateAdapter;
    private ImageView bannerView;
    private ImageView stickerPreview;
    /**
     * Stays null until the key 1 result arrives. onClick checks it before opening sticker details.
     */
    private ResourceBean stickerResource;
    private ImageView backgroundPreview;
    /**
     * Stays null until the key 2 result arrives. onClick checks it before opening background
     * details.
     */
    private ResourceBean backgroundResource;
    private RecyclerView frameRecycler;
    private FrameAdapter frameAdapter;
    private FrameBean frameBean;
    private FrameDownloadDialog pendingDialog;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.vip_img).setVisibility(View.VISIBLE);
        findViewById(R.id.shop_sticker).setOnClickListener(this);
        findViewById(R.id.shop_au).setOnClickListener(this);
        findViewById(R.id.stickers_all).setOnClickListener(this);
        stickerPreview = findViewById(R.id.store_sticker_img);
        findViewById(R.id.shop_frame).setOnClickListener(this);
        findViewById(R.id.shop_more).setOnClickListener(this);
        bannerView = findViewById(R.id.shop_banner_ico);
        findViewById(R.id.frames_all).setOnClickListener(this);
        findViewById(R.id.define_see_all).setOnClickListener(this);
        backgroundPreview = findViewById(R.id.background_image);

        findViewById(R.id.define_all).setOnClickListener(this);
        // 8 dp converted to pixels. It is used as the spacing for both the tab strip and the
        // template grid.
        int resId = DensityUtil.dp2px(this, 8F);
        templateRecycler = view.findViewById(R.id.shop_tab);
        templateRecycler.addItemDecoration(new SpacingItemDecoration(resId, true, false, resId, resId));
        centerLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        templateRecycler.setLayoutManager(centerLayoutManager);
        templateRecycler.setAdapter(tabAdapter = new TabAdapter());

        gridRecycler = view.findViewById(R.id.shop_recycler);
        gridRecycler.addItemDecoration(new EdgeSpacingDecoration(resId));
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false);
        gridRecycler.setLayoutManager(layoutManager);
        templateAdapter = new TemplateAdapter();
        gridRecycler.setAdapter(templateAdapter);


        // Key 0 loads the hot templates, which match the initially selected tab 0.
        loadResource(0);
        ImageLoader.loadResource(this, R.drawable.shop_banner, bannerView);

        // Each handler ignores its event argument, so calling it with null does the first load.
        // Subscribing afterwards lets later update events reload the same key.
        onStickerUpdate(null);
        ShopDataHelper.subscribeStickers();
        onBackgroundUpdate(null);
        ShopDataHelper.subscribeBackgrounds();

        frameRecycler = view.findViewById(R.id.frame_recycler);
        int frameResId = DensityUtil.dp2px(this, 8F);
        frameRecycler.addItemDecoration(new SpacingItemDecoration(frameResId, true, false, frameResId, frameResId));
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frameAdapter = new FrameAdapter();
        frameRecycler.setAdapter(frameAdapter);
        onFrameUpdate(null);
        ShopDataHelper.subscribeFrames();

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_new;
    }

    /**
     * The key arrives as an Object and is compared with equals, so it must be a boxed Integer; a
     * Long 0 would match nothing. An unknown key returns null, and onResult drops a null result.
     */
    @Override
    protected Object doInBackground(Object object) {
        if (object.equals(0))
            return TemplateHelper.get().getHotTemplates();
        if (object.equals(1))
            return ShopDataHelper.loadStickers();
        if (object.equals(2))
            return ShopDataHelper.loadBackgrounds();
        if (object.equals(3))
            return ShopDataHelper.loadFrames();
        return null;
    }

    @Override
    protected void onResult(Object object, Object result) {
        // A null result from a failed or unknown load leaves the current views unchanged.
        if (result == null)
            return;
        if (object.equals(0)) {
            templateAdapter.setTemplates((List<Template>) result);
            return;
        }
        String url;
        ImageView previewView;
        if (object.equals(1)) {
            stickerResource = (ResourceBean) result;
            // Only the first sticker's preview is shown, so getStickers must be non-empty or
            // get(0) throws IndexOutOfBoundsException. The URL is Paths.basePath followed by the
            // relative preview path.
            url = Paths.basePath + stickerResource.getStickers().get(0).getPreview_bg_url();
            previewView = stickerPreview;
        } else if (object.equals(2)) {
            backgroundResource = (ResourceBean) result;
            // The same first-item rule applies here: an empty background list throws.
            url = Paths.basePath + backgroundResource.getBackgrounds().get(0).getPreview_bg_url();
            previewView = backgroundPreview;
        } else {
            if (object.equals(3)) {
                frameBean = (FrameBean) result;
                // Builds one cell per frame type from the first frame that FrameHelper returns for
                // that type. For example, three types give three cells, and each type needs at
                // least one frame.
                List<FrameBean.Frame> frameList = new ArrayList<>();
                for (FrameBean.Type type : frameBean.getTypes()) {
                    frameList.add(FrameHelper.framesOfType(frameBean, type.getType()).get(0));
                }
                frameAdapter.setFrames(frameList);
            }
            // The frames path and any unknown key return here, because only stickers and
            // backgrounds have a single preview image to load below.
            return;
        }
        ImageLoader.loadUrl(this, url, previewView);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @eventbus.Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        loadResource(2);
    }

    @eventbus.Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        loadResource(3);
    }

    @eventbus.Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        loadResource(1);
    }

    /**
     * A null group, as when the details screen returned no "key_use_group" extra, opens nothing. A
     * which value of 2 allows one photo; any other value allows up to 18.
     */
    public void openPhotoSelect(int which, String group) {
        if (group == null)
            return;
        PhotoSelectListener photoSelectListener = new PhotoSelectListener();
        photoSelectListener.setType(which);
        photoSelectListener.setGroup(group);
        PhotoEditorLauncher.openPhotoSelect(this, 0, new PhotoSelectParams()
                .setOpenTag(-1)
                .setMaxPhotoCount(which == 2 ? 1 : 18)
                .setPhotoSelectListener(photoSelectListener));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 38 and 39 are the request codes that onClick passes to
        // ShopDetailsActivity.openDetails for stickers and backgrounds. A sticker result opens
        // selection with type 1, and a background result opens it with type 0.
        if (requestCode == 38 && resultCode == RESULT_OK) {
            openPhotoSelect(1, data.getStringExtra("key_use_group"));
        } else if (requestCode == 39 && resultCode == RESULT_OK) {
            openPhotoSelect(0, data.getStringExtra("key_use_group"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shop_sticker) {
            ShopActivity.openShop(this, -1, 0, false, 0);
        } else if (id == R.id.shop_au) {
            ShopActivity.openShop(this, -1, 1, false, 0);
        } else if (id == R.id.shop_frame || id == R.id.shop_more) {
            ShopActivity.openShop(this, -1, 2, false, 0);
        } else if (id == R.id.frames_all) {
            ShopActivity.openShop(this, -1, 3, false, 0);
        } else if (id == R.id.define_all) {
            ShopActivity.openShop(this, -1, 4, false, 0);
        } else if (id == R.id.stickers_all) {
            // Does nothing until the sticker data has loaded.
            if (stickerResource != null)
                ShopDetailsActivity.openDetails(this, 1, stickerResource.getStickers().get(0), 38);
        } else if (id == R.id.define_see_all) {
            // Does nothing until the background data has loaded.
            if (backgroundResource != null)
                ShopDetailsActivity.openDetails(this, 0, backgroundResource.getBackgrounds().get(0), 39);
        }

    }

    /**
     * Holds one frame per type, as built in onResult. The count is 0 until setFrames is called.
     */
    class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
        private List<FrameBean.Frame> frames;

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameViewHolder(LayoutInflater.from(ShopNewActivity.this).inflate(R.layout.adapter_template_shop, parent, false));
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            holder.bind(frames.get(position));
        }

        /**
         * Replaces the list reference and rebinds every visible cell.
         */
        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size();
        }
    }

    /**
     * Each cell is also a DownloadListener. refreshProgress registers it for its frame's download
     * path, so progress and result callbacks update this cell's progress view.
     */
    class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout container;
        private ImageView preview;
        private DownloadProgressView progressView;
        private FrameBean.Frame frame;

        public FrameViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            preview = itemView.findViewById(R.id.cell_preview);
            progressView = itemView.findViewById(R.id.cell_download);
            itemView.setOnClickListener(this);
        }

        /**
         * Routes a tap by download state. States 1 and 2 are ignored. State 0 checks the network,
         * shows the optional dialog and starts the download. Any other state opens selection only
         * once UnzipUtils reports the unzip as ready.
         */
        @Override
        public void onClick(View v) {
            // Frames that FrameHelper already reports as available open photo selection directly.
            if (FrameHelper.isAvailable(frame)) {
                selectPhotosForFrame();
                return;
            }
            int state = DownloadHelper.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
            // states 1 and 2: a download is already running
            if (state == 2 || state == 1)
                return;

            if (state == 0) {
                if (!NetworkUtil.isNetworkConnected(ShopNewActivity.this)) {
                    ToastUtil.show(ShopNewActivity.this, R.string.loading_no_network);
                    return;
                }
                if (PhotoEditorLauncher.downloadDialogEnabled) {
                    pendingDialog = FrameDownloadDialog.newInstance(frame);
                    pendingDialog.show(getSupportFragmentManager(), pendingDialog.getTag());
                }
                // Sets the pending state before the download call so the cell shows feedback at
                // once, before any callback arrives.
                progressView.setState(1);
                DownloadHelper.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
            } else {
                if (!UnzipUtils.isReady(frame.getSavePath(), frame.getUnzipPath()))
                    return;
                selectPhotosForFrame();
            }
        }

        /** Opens photo selection, up to 18 photos, for this cell's frame. */
        private void selectPhotosForFrame() {
            PhotoSelectListener photoSelectListener = new PhotoSelectListener();
            photoSelectListener.setFrame(frame);
            PhotoEditorLauncher.openPhotoSelect(ShopNewActivity.this, 0,
                    new PhotoSelectParams().setOpenTag(-1).setMaxPhotoCount(18)
                            .setPhotoSelectListener(photoSelectListener));
        }

        @Override
        public void onDownloadProgress(String path, long loadedBytes, long totalBytes) {
            // A listener can receive events for paths other than its current frame's, for example
            // after the holder is recycled onto another frame. Events are ignored unless the path
            // matches the frame this cell is bound to.
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path))
                return;
            progressView.setState(2);
            // Multiplying by 1f forces float division. For example, 512 of 2048 bytes gives 0.25.
            // A totalBytes of 0 gives Infinity or NaN rather than an exception.
            progressView.setProgress(1f * loadedBytes / totalBytes);
        }

        @Override
        public void onDownloadStart(String path) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path))
                return;
            progressView.setState(2);
            progressView.setProgress(0F);
        }

        @Override
        public void onDownloadResult(String path, int result) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path))
                return;
            // Result 2 resets the cell and shows the shared download error. Result 0 marks the
            // cell state 3 and unpacks the archive. Any other result just resets the cell to state
            // 0.
            if (result == 2) {
                progressView.setState(0);
                DownloadHelper.showDownloadError(ShopNewActivity.this);
            } else if (result == 0) {
                // finished: unpack the downloaded archive
                progressView.setState(3);
                UnzipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
            } else {
                progressView.setState(0);
            }
        }

        /**
         * The frame must be stored before refreshProgress and onClick read it. The preview is
         * loaded with a corner radius of 8.
         */
        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            ImageLoader.loadUrlWithRadius(ShopNewActivity.this, Paths.basePath + frame.getPreview(), preview, 8);
            if (!FrameHelper.isAvailable(frame)) {
                int state = DownloadHelper.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                // downloaded but not yet unpacked
                if (state == 3 && !FileUtils.exists(frame.getUnzipPath())) {
                    // Re-runs the unzip for a finished download whose unzip path is missing, so
                    // the cell can become usable without downloading again.
                    UnzipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                }
            }
            refreshProgress();
        }

        /**
         * Called on every bind, so it registers this holder again for the current frame's path.
         * State 3 hides the progress view just as availability does.
         */
        public void refreshProgress() {
            if (FrameHelper.isAvailable(frame)) {
                progressView.setVisibility(View.GONE);
            } else {
                int state = DownloadHelper.getDownloadState(frame.getDownloadPath(), frame.getSavePath());
                progressView.setState(state);
                DownloadManager.register(frame.getDownloadPath(), this);
                progressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * Backs the two-row grid. The list is replaced wholesale by onResult for key 0 and by tab
     * taps.
     */
    class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
        private List<Template> templates;

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateViewHolder(LayoutInflater.from(ShopNewActivity.this).inflate(R.layout.adapter_template_item_shop, parent, false));
        }

        @Override
        public void onBindViewHolder(TemplateViewHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        public void setTemplates(List<Template> templates) {
            this.templates = templates;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Template template;
        private ImageView thumbView;
        private ImageView shapeView;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.template_thumb);
            shapeView = itemView.findViewById(R.id.template_shape);
            // A fixed light-grey color filter tints every thumbnail.
            thumbView.setColorFilter(0xffcccccc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PhotoSelectListener photoSelectListener = new PhotoSelectListener();
            photoSelectListener.setTemplate(template);
            PhotoEditorLauncher.openPhotoSelect(ShopNewActivity.this, 0,
                    new PhotoSelectParams().setOpenTag(-1).setMaxPhotoCount(template.getAmount())
                            .setPhotoSelectListener(photoSelectListener));
        }

        public void bind(Template template) {
            this.template = template;
            // Thumbnail and shape URLs are UrlConstants.baseUrl followed by the template's
            // relative path.
            ImageLoader.loadTemplateThumb(ShopNewActivity.this, UrlConstants.baseUrl.concat(template.getThumbPath()), thumbView);
            // The shape overlay is optional. Hiding it when the path is null stops a recycled view
            // from keeping a previous template's shape.
            if (template.getShapePath() != null) {
                shapeView.setVisibility(View.VISIBLE);
                ImageLoader.loadOverlay(ShopNewActivity.this, UrlConstants.baseUrl.concat(template.getShapePath()), 0, shapeView);
            } else {
                shapeView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Has a fixed 19 tabs: position 0 is labelled with the hot-templates string, and positions 1
     * to 18 show their own number.
     */
    class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(ShopNewActivity.this).inflate(R.layout.adapter_ad_tab_shop, parent, false));
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.bindLabel(position);
        }

        /**
         * A non-empty payload, which refreshAll sends, only updates the selected state. An empty
         * payload goes through super, which does a full bind through the two-argument
         * onBindViewHolder.
         */
        @Override
        public void onBindViewHolder(TabViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelected(position);
            }
        }

        @Override
        public int getItemCount() {
            return 19;
        }

        private void refreshAll() {
            // Sends the "check" payload to all 19 rows so each one re-reads selectedTab without
            // setting its label again.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;

        public TabViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.cell_text_view);
            itemView.setOnClickListener(this);
        }

        /**
         * selectedTab must be set before refreshAll, because updateSelected compares against it.
         * The tab is then scrolled into view and the grid is refilled. For example, tapping tab 4
         * loads getTemplatesByCount(4), while tab 0 loads the hot templates.
         */
        @Override
        public void onClick(View v) {
            selectedTab = getAdapterPosition();
            tabAdapter.refreshAll();
            centerLayoutManager.smoothScrollToPosition(templateRecycler, new RecyclerView.State(), selectedTab);
            if (selectedTab == 0) {
                templateAdapter.setTemplates(TemplateHelper.get().getHotTemplates());
            } else {
                templateAdapter.setTemplates(TemplateHelper.get().getTemplatesByCount(selectedTab));
            }
            // Returns the grid to its start, since the new list may be shorter than the old scroll
            // offset.
            gridRecycler.scrollToPosition(0);
        }

        /**
         * Sets the label text, then the selected state, so a full rebind also reflects
         * selectedTab.
         */
        public void bindLabel(int position) {
            label.setText(position == 0 ? getString(R.string.template_hot) : String.valueOf(position));
            updateSelected(position);
        }

        public void updateSelected(int position) {
            this.label.setSelected(selectedTab == position);
        }
    }


}
