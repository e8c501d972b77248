package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables, vectors included, on every API level.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** The drawable resource, or null for id 0 or a missing resource. */
    public static Drawable getDrawable(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            return AppCompatResources.getDrawable(context, resId);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
