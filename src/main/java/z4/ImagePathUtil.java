package z4;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.gallery.actions.StoragePaths;
import media.AlbumPathUtil;

/**
 * Paths of the private vault and the recycle bin, both inside the app's hidden folder
 * ({@link StoragePaths#getHideFileDir(Context)}), and the way back out of them. Files there keep
 * their name with a time suffix in place of the media extension, and each folder gets a
 * ".nomedia" marker when a file moves in ({@code w4.ImageItemWithTrash}), so media scanners leave
 * them out.
 */
public final class ImagePathUtil {

    /** MediaStore media type of videos; other types are filed as images. */
    private static final int TYPE_VIDEO = 3;

    private ImagePathUtil() {
    }

    /** Where a file goes when it is moved into the private vault ({@code type}: 1 image, 3 video). */
    public static String getPrivatePath(Context context, String path, int type) {
        // A file moved into the vault lands under "<hidden dir>/private/image" or
        // "/private/video"; hiddenPath only builds the path and never creates the folder.
        return hiddenPath(StoragePaths.getHideFileDir(context) + "/private/" + folder(type), path);
    }

    /** Where a file goes when it is moved to the recycle bin ({@code type}: 1 image, 3 video). */
    public static String getRecyclePath(Context context, String path, int type) {
        // This has the same layout as the vault, under "/recycle/" instead of "/private/".
        return hiddenPath(StoragePaths.getHideFileDir(context) + "/recycle/" + folder(type), path);
    }

    /**
     * Where a hidden or recycled file goes back to: its original path, or the first free
     * "name (n).ext" beside it when another file took that place meanwhile. Without an original
     * path it goes to the app's album folder under its own name.
     */
    public static String getRestorePath(String path, String originalPath) {
        String target = originalPath;
        if (TextUtils.isEmpty(target)) {
            // Without a recorded origin, the file goes to the album folder under its stored name
            // with the time suffix cut off.
            target = StoragePaths.getAlbumDir() + originalName(new File(path).getName());
        }
        return AlbumPathUtil.uniquePath(target, null);
    }

    private static String folder(int type) {
        // Every type other than 3 is filed under "image".
        return type == TYPE_VIDEO ? "video" : "image";
    }

    private static String hiddenPath(String dir, String path) {
        File folder = new File(dir);
        String name = new File(path).getName();
        // The file keeps its full name and gets the current time as a suffix, so "a.jpg" at
        // 1700000000000 becomes "a.jpg.1700000000000". If that name is taken, the stamp counts up
        // until a free one turns up.
        long stamp = System.currentTimeMillis();
        File target = new File(folder, name + "." + stamp);
        while (target.exists()) {
            stamp++;
            target = new File(folder, name + "." + stamp);
        }
        return target.getAbsolutePath();
    }

    /** "a.jpg.1700000000000" gives "a.jpg"; other names stay as they are. */
    private static String originalName(String hiddenName) {
        int dot = hiddenName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".123", whole.
        if (dot > 0) {
            String suffix = hiddenName.substring(dot + 1);
            // The isEmpty check matters because TextUtils.isDigitsOnly("") is true, and without it
            // "a." would be cut to "a".
            if (!suffix.isEmpty() && TextUtils.isDigitsOnly(suffix)) {
                return hiddenName.substring(0, dot);
            }
        }
        return hiddenName;
    }
}
