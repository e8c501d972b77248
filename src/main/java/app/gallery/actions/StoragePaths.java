/*
 * Builds the absolute directories the app keeps under a fixed root folder on external storage. On
 * newer API levels, when storage is not in legacy mode, it uses DCIM or the app directory instead.
 */
package app.gallery.actions;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import util.FileNameUtil;

public abstract class StoragePaths {

    /**
     * Root folder on the external storage root, with a trailing slash, so the subfolder names are
     * simply appended.
     */
    private static final String galleryRoot = Environment.getExternalStorageDirectory() + "/GallerySamsung/";

    /**
     * From API 30 on without legacy storage, albums live under DCIM; otherwise they live under the
     * root. Both forms end with a slash.
     */
    public static String getAlbumDir() {
        String s;
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageLegacy()) s = galleryRoot + "Album/";
            else s = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/GallerySamsung/Album/";
        }
        else {
            s = galleryRoot + "Album/";
        }

        return s;
    }

    public static String getHideFileDir(Context context) {
        return Environment.getExternalStorageDirectory() + "/GallerySamsung/Hide_File/" + context.getPackageName();
    }

    public static String getHideMarkerPath() {
        return Environment.getExternalStorageDirectory() + "/GallerySamsung/Hide_File/.hide_file";
    }

    public static String getHideDir() {
        return Environment.getExternalStorageDirectory() + "/GallerySamsung/Hide_File/";
    }

    public static String getAlbumRelativePath() {
        // Uses the same condition as getAlbumDir, but returns a path relative to the storage root,
        // with a leading slash and no trailing slash.
        return Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy() ? "/DCIM/GallerySamsung/Album" : "/GallerySamsung/Album";
    }

    public static String getSubtitleDir() {
        StringBuilder sb = new StringBuilder();
        // The threshold here is API 29, not 30, so on API 29 without legacy storage subtitles go
        // to the app directory.
        if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
            sb.append(FileNameUtil.getAppDir());
        }
        else {
            sb.append(galleryRoot);
        }
        sb.append("subtitle/");
        return sb.toString();
    }
}
