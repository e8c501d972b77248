/*
 * Opens the DetailActivity page for one private image, stored in ActivityCache as a one-element
 * list as in the preview page. It also reacts to bus events: a CancelLockEvent closes the page and
 * a LockPrivateEvent calls the inherited lockIfNeeded. usesLifecycleEvents returns true for these
 * handlers.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import util.ActivityCache;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import event.CancelLockEvent;
import event.LockPrivateEvent;

public class DetailPrivacyActivity extends DetailActivity {

    public static void start(BaseActivity context, ImageEntity entity) {
        Intent intent = new Intent(context, DetailPrivacyActivity.class);
        List<ImageEntity> list = new ArrayList<>();
        list.add(entity);
        ActivityCache.put("preview_detail", list);
        context.startActivity(intent);
    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    /**
     * Any cancel-lock event closes this page, whatever its contents.
     */
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }
}
