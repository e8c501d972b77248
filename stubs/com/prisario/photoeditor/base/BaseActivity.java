// Stands in for the photo-editor module's base activity (com.prisario.photoeditor.base.BaseActivity),
// which every editor and shop screen extends. Only what the app's screens use is here, plus the
// helpers the stand-in screens build their plain views with.
package com.prisario.photoeditor.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;

import java.io.File;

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

    protected abstract int getLayoutResId();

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
