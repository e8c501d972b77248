package com.prisario.gallery;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's wallpaper service for the tests. Robolectric's own ShadowWallpaperManager cannot be
 * loaded with this project's android-all 35 (it refers to API 36's WallpaperDescription), so this
 * stand-in takes its place: it keeps a copy of each bitmap set, by screen (FLAG_SYSTEM home,
 * FLAG_LOCK lock), as the system stores the wallpaper before the caller recycles its bitmap.
 */
@Implements(WallpaperManager.class)
public class WallpaperHost {

    /**
     * Keyed by FLAG_SYSTEM or FLAG_LOCK alone, never by a combined which.
     */
    static final Map<Integer, Bitmap> SCREENS = new HashMap<>();

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        // Each flag set in which stores its own copy, and other bits are ignored.
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) {
                SCREENS.put(flag, bitmap.copy(bitmap.getConfig(), false));
            }
        }
        // Every call returns the same id, 1.
        return 1;
    }
}
