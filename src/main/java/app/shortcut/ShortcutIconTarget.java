/*
 * Glide target that turns a loaded album bitmap into a launcher shortcut. Type 2 updates an
 * existing shortcut, and any other type pins a new one. Success, failure and clearing all go
 * through createShortcut, and failures and clears pass a null icon so ShortcutUtil falls back to
 * its default icon.
 */
package app.shortcut;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.gallery.entity.GroupEntity;

import util.AppContext;

public class ShortcutIconTarget extends CustomTarget<Bitmap> {
    private final GroupEntity entity;
    private final int shortcutType;
    /**
     * Set on the first callback so a target acts only once, even if Glide clears it after
     * delivering the bitmap.
     */
    private boolean done;

    public ShortcutIconTarget(GroupEntity entity, int shortcutType) {
        this.entity = entity;
        this.shortcutType = shortcutType;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        createShortcut(resource, transition);
    }

    public void createShortcut(Bitmap icon, Transition<? super Bitmap> transition) {
        if (done) {
            return;
        }
        done = true;
        Application app = AppContext.getInstance().getApplication();
        // Type 2 refreshes an existing shortcut, any other type pins a new one
        if (shortcutType == 2) {
            ShortcutUtil.updateShortcut(app, entity, icon);
        } else {
            ShortcutUtil.pinShortcut(app, entity, icon);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        createShortcut(null, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        createShortcut(null, null);
    }
}
