package files;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the photo editor's resource handling.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** True when the path names an existing file or folder. */
    public static boolean exists(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteTree(File file) {
        // Children go first because a folder must be empty before it can be deleted; a plain file
        // lists as null.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
