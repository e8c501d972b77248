package media;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Paths for moving, copying and renaming files between albums.
 */
public final class AlbumPathUtil {

    private AlbumPathUtil() {
    }

    /**
     * Where a file goes when moved or copied into the album folder: the folder plus the file's
     * name, with " (1)", " (2)"... added before the extension when another file already has that
     * name.
     */
    public static String getTargetPath(String path, String albumPath) {
        // Avoids a doubled separator when the album path already ends with one.
        String folder = albumPath.endsWith(File.separator) ? albumPath : albumPath + File.separator;
        // The source path lets a file moved onto its own place keep its name.
        return uniquePath(folder + new File(path).getName(), path);
    }

    /**
     * The album's bucket id: the hash of its lower-cased folder path (without a trailing
     * separator), the same id new albums get.
     */
    public static int getBucketId(String albumPath) {
        String folder = albumPath;
        // Trailing separators are stripped but a lone "/" is kept, so "/a/b/" and "/a/b" share an
        // id.
        while (folder.length() > 1 && folder.endsWith(File.separator)) {
            folder = folder.substring(0, folder.length() - 1);
        }
        // Locale.ROOT keeps the lower-casing, and so the id, independent of the device language.
        return folder.toLowerCase(Locale.ROOT).hashCode();
    }

    /** The path after renaming the file to {@code newName}; the extension stays as it was. */
    public static String getRenamedPath(String path, String newName) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 treats a leading-dot name such as ".nomedia" as having no extension.
        String extension = dot > 0 ? name.substring(dot) : "";
        String parent = file.getParent();
        // A bare name has no parent; the result is then just the new name.
        return (parent == null ? "" : parent + File.separator) + newName + extension;
    }

    /** The file name the user sees ("DCIM/Camera/a.jpg" gives "a.jpg"). */
    public static String getDisplayName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** The file name without its extension, or null when the path has no name. */
    public static String getFileTitle(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String title = dot > 0 ? name.substring(0, dot) : name;
        // A name of only an extension, such as ".jpg" minus nothing, still has a title; an empty
        // name gives null.
        return title.isEmpty() ? null : title;
    }

    /**
     * {@code path} itself when no other file occupies it, otherwise the first free
     * "name (n).ext" beside it.
     */
    public static String uniquePath(String path, String source) {
        File file = new File(path);
        // A path equal to the source counts as free: the file occupies its own target.
        if (!file.exists() || path.equals(source)) {
            return path;
        }
        String parent = file.getParent();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        // Stops at the first free name: with "a.jpg" and "a (1).jpg" taken it returns "a (2).jpg",
        // as an absolute path.
        for (int i = 1; ; i++) {
            File candidate = new File(parent, base + " (" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }
}
