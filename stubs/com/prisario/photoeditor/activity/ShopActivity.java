// Stands in for the photo-editor module's resource shop. The real screen has a tab per kind of
// resource with downloads; this one takes the tab from the intent and shows the preview images of
// that tab's resources from the resource server's lists, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.ArrayList;
import java.util.List;

import app.resources.R;
import config.Paths;
import imaging.UrlConstants;
import shop.ShopDataHelper;

/**
 * Stand-in for the editor's shop: the previews of one tab. Tabs: 0 stickers, 1 templates, 2 all
 * (stickers, backgrounds and frames), 3 frames, 4 backgrounds.
 */
public class ShopActivity extends BaseActivity {

    public static final int TAB_STICKERS = 0;
    public static final int TAB_TEMPLATES = 1;
    public static final int TAB_ALL = 2;
    public static final int TAB_FRAMES = 3;
    public static final int TAB_BACKGROUNDS = 4;

    private static final String EXTRA_TAB = "shop_tab";
    private static final String EXTRA_PICK = "shop_pick";
    private static final String EXTRA_POSITION = "shop_position";

    private int tab;
    private LinearLayout column;

    /**
     * Opens the shop on a tab; pick is set when the editor opens it to choose a resource, position
     * is the entry of the tab to show first. A negative request code asks for no result.
     */
    public static void openShop(Activity activity, int requestCode, int tab, boolean pick, int position) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_PICK, pick);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        tab = getIntent().getIntExtra(EXTRA_TAB, TAB_STICKERS);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        column = newColumn(getString(R.string.editor_standin_shop));
        return scrollable(column);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        loadResource(tab);
    }

    /** The addresses of the tab's preview images. */
    @Override
    protected Object doInBackground(Object key) {
        int which = (Integer) key;
        List<String> urls = new ArrayList<>();
        if (which == TAB_STICKERS || which == TAB_ALL) {
            ResourceBean stickers = ShopDataHelper.loadStickers();
            if (stickers != null) {
                for (ResourceBean.GroupBean group : stickers.getStickers()) {
                    urls.add(Paths.basePath + group.getGroup_bg_url());
                }
            }
        }
        if (which == TAB_BACKGROUNDS || which == TAB_ALL) {
            ResourceBean backgrounds = ShopDataHelper.loadBackgrounds();
            if (backgrounds != null) {
                for (ResourceBean.GroupBean group : backgrounds.getBackgrounds()) {
                    urls.add(Paths.basePath + group.getGroup_bg_url());
                }
            }
        }
        if (which == TAB_FRAMES || which == TAB_ALL) {
            FrameBean frames = ShopDataHelper.loadFrames();
            if (frames != null) {
                for (FrameBean.Frame frame : frames.getFrames()) {
                    urls.add(Paths.basePath + frame.getPreview());
                }
            }
        }
        if (which == TAB_TEMPLATES) {
            for (int count = 1; count <= 18; count++) {
                for (Template template : TemplateHelper.get().getTemplatesByCount(count)) {
                    urls.add(UrlConstants.baseUrl + template.getThumbPath());
                }
            }
        }
        return urls;
    }

    @Override
    protected void onResult(Object key, Object result) {
        for (Object url : (List) result) {
            addImageUrl(column, (String) url);
        }
    }
}
