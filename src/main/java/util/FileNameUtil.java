package util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File name and storage path helpers: names and extensions, the app's own folders, the mounted
 * storage volumes and their free space.
 */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    /**
     * Root folder for resources the app keeps locally (downloaded editor data), ending with "/".
     */
    public static String getLocalRoot() {
        Context context = AppContext.getInstance().getContext();
        // The internal files folder belongs to the app and is removed along with it.
        return withSlash(context.getFilesDir().getAbsolutePath());
    }

    /**
     * The app's own folder on shared storage (no permission needed), ending with "/". Falls back to
     * the internal files folder when shared storage is not mounted.
     */
    public static String getAppDir() {
        Context context = AppContext.getInstance().getContext();
        // getExternalFilesDir returns null while shared storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return withSlash(dir.getAbsolutePath());
    }

    /** The last segment of the path ("a/b/c.jpg" gives "c.jpg"); empty for an empty path. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only one trailing slash is dropped: "a/b/" gives "b", while "a//" gives "".
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        int slash = trimmed.lastIndexOf('/');
        return slash >= 0 ? trimmed.substring(slash + 1) : trimmed;
    }

    /** The file name without its extension ("a/b/c.jpg" gives "c"). */
    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole (".nomedia"). Only the last dot
        // counts, so "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension of the file name, with the leading dot when {@code withDot} is set ("c.jpg"
     * gives ".jpg" or "jpg"); empty when the name has none.
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A leading or trailing dot means no extension, so ".nomedia" and "c." give "". Only the
        // last dot counts, so "a.tar.gz" gives ".gz".
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    /** True when the path names an existing file or folder. */
    public static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Roots of the mounted storage volumes, the primary (built-in) one first, each without a
     * trailing "/" (for example "/storage/emulated/0", "/storage/1A2B-3C4D").
     */
    public static List<String> getStorageVolumes(Context context) {
        List<String> roots = new ArrayList<>();
        // There is one entry per volume, shaped like "<root>/Android/data/<package>/files". An
        // entry is null for a volume that is not mounted.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/");
                // Cutting at "/Android/" leaves the volume root. A path without that segment is
                // kept as it is.
                String root = index > 0 ? path.substring(0, index) : path;
                // Duplicate roots are added only once.
                if (!roots.contains(root)) {
                    roots.add(root);
                }
            }
        }
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With no entries, the primary root is the only result. Otherwise it is moved to the
        // front, but only if it is already in the list.
        if (roots.isEmpty()) {
            roots.add(primary);
        } else if (!roots.get(0).equals(primary) && roots.remove(primary)) {
            roots.add(0, primary);
        }
        return roots;
    }

    /**
     * True when the path lies on a removable volume (an SD card) rather than the built-in storage.
     */
    public static boolean isExternalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return false;
        }
        List<String> roots = getStorageVolumes(context);
        // Index 0 is taken as built-in storage. The root + "/" test keeps "/storage/1A2B" from
        // matching "/storage/1A2B-3C4D/x".
        for (int i = 1; i < roots.size(); i++) {
            String root = roots.get(i);
            if (path.equals(root) || path.startsWith(root + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Total and free bytes of the file system that holds the path (zeros when it cannot be read). */
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        try {
            // StatFs throws for a path it cannot read. The exception is caught, and both sizes
            // stay 0.
            StatFs statFs = new StatFs(path);
            info.size = statFs.getTotalBytes();
            info.availableBytes = statFs.getAvailableBytes();
        } catch (Exception e) {
            DebugLog.d("FileNameUtil", e);
        }
        return info;
    }

    /**
     * Gets the path ready to be written: creates the missing parent folders and, with
     * {@code deleteExisting}, removes a file already there. Returns false when the folder cannot be
     * made.
     */
    public static boolean prepareFile(String path, boolean deleteExisting) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The parent is null for a bare file name, which needs no folder.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (deleteExisting && file.exists()) {
            // This returns false when an existing file cannot be removed.
            return file.delete();
        }
        return true;
    }

    private static String withSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    /** Size figures of one storage volume. */
    public static class StorageInfo {
        /** Total bytes of the volume. */
        public long size;
        /** Bytes still free for the app. */
        public long availableBytes;
    }
}
