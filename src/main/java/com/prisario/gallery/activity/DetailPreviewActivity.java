/*
 * Opens the shared DetailActivity page for a single image. start wraps the entity in a one-element
 * list and stores it in ActivityCache under "preview_detail" before launching, and initViews runs
 * the parent's setup first, then ActivityUtils.setupActivity.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import util.ActivityCache;
import app.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview page that displays a single image
 */
public class DetailPreviewActivity extends DetailActivity {

    public static void start(BaseActivity context, ImageEntity entity) {
        Intent intent = new Intent(context, DetailPreviewActivity.class);
        // The list form matches what is stored under the same cache key by the privacy page.
        List<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        ActivityCache.put("preview_detail", list);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        ActivityUtils.setupActivity(this);
    }
}
