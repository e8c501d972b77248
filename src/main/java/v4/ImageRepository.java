package v4;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import data.BucketIds;
import scanner.MediaScanner;
import util.AppContext;
import util.FileNameUtil;

/**
 * Keeps the public MediaStore in step with the files that file tasks change: rows are deleted,
 * inserted and updated through the ContentResolver, and a path the store must learn about by
 * itself is handed to the media scanner. Every call swallows provider errors, since the app's own
 * database already holds the change.
 */
public class ImageRepository {
    /**
     * Volatile so that the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile ImageRepository instance;

    /** MediaStore columns that an inserted row may carry; other keys are left out. */
    private static final Set<String> MEDIA_COLUMNS = new HashSet<>(Arrays.asList(
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MEDIA_TYPE, "datetaken", "orientation", "duration",
            "bucket_id", "bucket_display_name", "latitude", "longitude"));

    private ImageRepository() {
    }

    public static ImageRepository getInstance() {
        if (instance == null) {
            synchronized (ImageRepository.class) {
                if (instance == null) {
                    instance = new ImageRepository();
                }
            }
        }
        return instance;
    }

    /** Hands a new file to the media scanner, which indexes it unless its folder is hidden. */
    public void notifyAdded(String path) {
        MediaScanner.getInstance().scanFile(path);
    }

    /** Removes the row of a file that no longer exists at this path. */
    public void notifyDeleted(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // Matches the data column exactly, so every row with this path goes, and none of a
            // file whose stored path differs.
            getResolver().delete(getFilesUri(), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException ignored) {
            // The provider may refuse rows of other apps; the scanner catches up later.
        }
    }

    /** Points the row of a moved file at its new path and album. */
    public void notifyMoved(String fromPath, String toPath) {
        updatePath(fromPath, toPath);
    }

    /** Points the row of a renamed file at its new path and name. */
    public void notifyRenamed(String fromPath, String toPath) {
        updatePath(fromPath, toPath);
    }

    /**
     * Adds a row for a new file from the given values. The file is the one named by the values'
     * data column, else the path; columns the values lack are read from the file. A row that
     * already exists for it is updated instead, and a refused insert falls back to a scan.
     */
    public void notifyInserted(String path, ContentValues values) {
        // Works on a copy, so the filtering and filling below never change the caller's values.
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        // Iterates over a copy of the keys, because removing from the row while walking its own
        // key set would throw ConcurrentModificationException.
        for (String key : new HashSet<>(row.keySet())) {
            // Null values are dropped as well, so fillFromFile sees those columns as absent and
            // fills them from the file.
            if (!MEDIA_COLUMNS.contains(key) || row.get(key) == null) {
                row.remove(key);
            }
        }
        String filePath = row.getAsString(MediaStore.MediaColumns.DATA);
        if (TextUtils.isEmpty(filePath)) {
            filePath = path;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        // Written back so that the row carries the path even when it came from the argument rather
        // than the values.
        row.put(MediaStore.MediaColumns.DATA, filePath);
        fillFromFile(row, file);
        ContentResolver resolver = getResolver();
        try {
            // An existing row is updated instead of inserted, so one path never gets a second row.
            // A failed lookup counts as no row.
            if (findRow(filePath)) {
                resolver.update(getFilesUri(), row, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
                return;
            }
            // Only an explicit video media type goes to the video table. Everything else goes to
            // the images table, including a row with no media type.
            Integer mediaType = row.getAsInteger(MediaStore.Files.FileColumns.MEDIA_TYPE);
            Uri target = mediaType != null && mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (resolver.insert(target, row) != null) {
                return;
            }
        } catch (RuntimeException ignored) {
            // Falls back to the scanner below.
        }
        // Reached when the insert returns null or anything above throws, but not after the update
        // branch, which returns whatever the update count.
        MediaScanner.getInstance().scanFile(filePath);
    }

    /**
     * Updates path, names and album of a row; when there is no row to update, or the provider
     * refuses, the old row is dropped and the new file scanned.
     */
    private void updatePath(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return;
        }
        File file = new File(toPath);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, toPath);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.TITLE, FileNameUtil.getNameWithoutExtension(file.getName()));
        File parent = file.getParentFile();
        if (parent != null) {
            row.put("bucket_id", BucketIds.of(parent.getAbsolutePath()));
            row.put("bucket_display_name", parent.getName());
        }
        // Seconds, as the store keeps them: 1700000000123 ms becomes 1700000000. A missing file
        // gives 0.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        int updated = 0;
        try {
            updated = getResolver().update(getFilesUri(), row, MediaStore.MediaColumns.DATA + "=?", new String[]{fromPath});
        } catch (RuntimeException ignored) {
            // Handled below.
        }
        // Zero covers both no row under the old path and a provider error, since updated then
        // stays 0.
        if (updated <= 0) {
            // The old row goes first, so the scan of the new path leaves nothing under the path
            // the file has left.
            notifyDeleted(fromPath);
            MediaScanner.getInstance().scanFile(toPath);
        }
    }

    private boolean findRow(String path) {
        try (Cursor cursor = getResolver().query(getFilesUri(), new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            // True only when at least one row matches. A null cursor counts as no row.
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Fills the columns that can be read from the file itself and are not given yet. */
    private static void fillFromFile(ContentValues row, File file) {
        String name = file.getName();
        putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(row, MediaStore.MediaColumns.TITLE, FileNameUtil.getNameWithoutExtension(name));
        if (!row.containsKey(MediaStore.MediaColumns.SIZE)) {
            row.put(MediaStore.MediaColumns.SIZE, file.length());
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            // Unlike the modified time, this is the time of the insert, not a time read from the
            // file.
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        String mimeType = row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (TextUtils.isEmpty(mimeType)) {
            // No dot means no MIME type. The extension is lowercased before the lookup, so "a.JPG"
            // looks up "jpg".
            int dot = name.lastIndexOf('.');
            mimeType = dot < 0 ? null : MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (mimeType != null) {
                row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            }
        }
        // Any MIME type that does not start with "video/" is typed as image. With no MIME type,
        // the media type stays unset.
        if (!row.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE) && mimeType != null) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mimeType.startsWith("video/")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        File parent = file.getParentFile();
        if (parent != null) {
            if (!row.containsKey("bucket_id")) {
                // Built from the parent's absolute path the same way updatePath builds it, so
                // inserted and moved rows of one folder share an id.
                row.put("bucket_id", BucketIds.of(parent.getAbsolutePath()));
            }
            putIfAbsent(row, "bucket_display_name", parent.getName());
        }
    }

    private static void putIfAbsent(ContentValues row, String key, String value) {
        if (!row.containsKey(key)) {
            row.put(key, value);
        }
    }

    private static Uri getFilesUri() {
        return MediaStore.Files.getContentUri("external");
    }

    private static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    private static ContentResolver getResolver() {
        return getContext().getContentResolver();
    }
}
