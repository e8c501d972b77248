// Stands in for the photo-editor module's base activity (com.prisario.photoeditor.base.BaseActivity),
// which every editor and shop screen extends. Only what the app's screens use is here, plus the
// helpers the stand-in screens build their plain views with.
package com.prisario.photoeditor.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.io.File;
import java.util.List;

import event.EventBus;
import executor.BackgroundExecutor;
import imaging.ImageLoader;

/**
 * Base of the editor's screens: the layout comes from {@link #getLayoutResId()}, screens that
 * handle bus events say so with {@link #isEventBusEnabled()} and are registered while they live,
 * and {@link #loadResource(Object)} runs a keyed background load.
 */
public abstract class BaseActivity extends BActivity {

    /** Longest side of the bitmaps the stand-in screens decode. */
    private static final int MAX_IMAGE_SIDE = 720;
    /** The extra holding the params a stand-in screen is started with. */
    private static final String EXTRA_PARAMS = "params";

    /** The screen's layout; 0 for the stand-in screens, whose content is built in code. */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /** True for screens with bus handlers; they are registered from creation to destruction. */
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            EventBus.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (isEventBusEnabled()) {
            EventBus.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs doInBackground(key) on the background executor and hands key and result to onResult
     * on the UI thread, unless the screen has gone by then.
     */
    protected void loadResource(Object key) {
        BackgroundExecutor.getExecutor().execute(() -> {
            Object result = doInBackground(key);
            runOnUiThread(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    onResult(key, result);
                }
            });
        });
    }

    /** The intent that starts a stand-in screen with its params. */
    protected static Intent paramsIntent(Context context, Class<?> screen, Parcelable params) {
        return new Intent(context, screen).putExtra(EXTRA_PARAMS, params);
    }

    /** The params the screen was started with, or {@code fallback} when there are none. */
    protected <P extends Parcelable> P getParams(P fallback) {
        P params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        return params == null ? fallback : params;
    }

    /**
     * A stand-in screen's content: a titled column of the photos handed to it, in the order given,
     * or of the draft's thumbnail when it goes on with a draft.
     */
    protected View photoColumn(int titleRes, DraftEntity draft, List<ImageEntity> photos) {
        LinearLayout column = newColumn(getString(titleRes));
        if (draft != null) {
            addImageFile(column, draft.getPath() + File.separator + "thumb");
        } else {
            for (ImageEntity photo : photos) {
                addImageFile(column, photo.getPath());
            }
        }
        return scrollable(column);
    }

    /** A vertical column with a title line, for the stand-in screens. */
    protected LinearLayout newColumn(CharSequence title) {
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        TextView titleView = addText(column, title);
        titleView.setTextSize(20);
        return column;
    }

    /** The column inside a vertical scroll view, as a screen's content. */
    protected View scrollable(LinearLayout column) {
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    /** Adds a line of text to a stand-in column. */
    protected TextView addText(LinearLayout column, CharSequence text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        column.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Adds the image of a local file, decoded at once (scaled down to at most 720 pixels a side)
     * and tagged with its path; a file that does not decode adds nothing. False then.
     */
    protected boolean addImageFile(LinearLayout column, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        ImageView imageView = newImageView(column, path);
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /** Adds an image of the resource server, loaded in the background and tagged with its address. */
    protected void addImageUrl(LinearLayout column, String url) {
        ImageLoader.loadUrl(this, url, newImageView(column, url));
    }

    private ImageView newImageView(LinearLayout column, String source) {
        int gap = Math.round(8 * getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setTag(source);
        imageView.setContentDescription(new File(source).getName());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = gap;
        column.addView(imageView, params);
        return imageView;
    }
}
