package com.prisario.gallery.module.hide.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.gallery.actions.StoragePaths;

/**
 * Serves the files of hidden (private) items to other apps, read-only, so they can be shared
 * without leaving the private folder. A URI names the file's absolute path, one segment per path
 * part, under the authority {@link #AUTHORITY} declared in the manifest; the provider is not
 * exported, so another app can read a file only through a URI the share intent granted it.
 * Only files inside the private folder or the app's own folders are served.
 */
public class PrivacyProvider extends ContentProvider {

    /** Authority of this provider, as declared in the manifest. */
    public static final String AUTHORITY = "com.prisario.gallery.privacy";

    private static final String ROOT_SEGMENT = "file";
    private static final String[] DEFAULT_COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    /** The content URI under which the file of {@code entity} can be shared. */
    public static Uri getUri(Context context, ImageEntity entity) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(ROOT_SEGMENT);
        String path = entity.getPath();
        if (path != null) {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    builder.appendPath(part);
                }
            }
        }
        return builder.build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file a URI names, or null when it is not one of this provider's URIs. */
    private File fileOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Requires this authority, the "file" root segment and at least one path part after it.
        if (!AUTHORITY.equals(uri.getAuthority()) || segments.size() < 2 || !ROOT_SEGMENT.equals(segments.get(0))) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        // Segments come back decoded and are joined into an absolute path. Any ".." parts are
        // resolved later by the canonical-path check in isServable.
        for (int i = 1; i < segments.size(); i++) {
            path.append('/').append(segments.get(i));
        }
        return new File(path.toString());
    }

    /** True when {@code file} lies inside a folder this provider may serve from. */
    private boolean isServable(File file) {
        Context context = getContext();
        try {
            // Canonical paths resolve ".." and symbolic links, so the folder check runs on the
            // file's real location.
            String target = file.getCanonicalPath();
            String[] roots = {
                    StoragePaths.getHideDir(),
                    context == null ? null : context.getFilesDir().getPath(),
                    context == null || context.getExternalFilesDir(null) == null ? null : context.getExternalFilesDir(null).getPath(),
            };
            for (String root : roots) {
                // A root is skipped when there is no context or external storage is unavailable.
                if (root == null) {
                    continue;
                }
                String canonicalRoot = new File(root).getCanonicalPath();
                // The separator suffix matters: root "/a/hide" admits "/a/hide/x.jpg" but not
                // "/a/hidden/x.jpg".
                if (target.equals(canonicalRoot) || target.startsWith(canonicalRoot + File.separator)) {
                    return true;
                }
            }
        } catch (IOException ignored) {
            // An unresolvable path is not served.
        }
        return false;
    }

    private File requireFile(Uri uri) throws FileNotFoundException {
        File file = fileOf(uri);
        // Directories and missing files fail isFile. Every failure surfaces to the caller as
        // FileNotFoundException.
        if (file == null || !file.isFile() || !isServable(file)) {
            throw new FileNotFoundException("No shareable file for " + uri);
        }
        return file;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A null mode is treated as read. Any other mode, such as "w" or "rw", throws
        // SecurityException before the file is looked up.
        if (mode != null && !"r".equals(mode)) {
            throw new SecurityException("Private files are shared read-only");
        }
        return ParcelFileDescriptor.open(requireFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(uri);
        // Unknown or unservable URIs get a null cursor rather than an empty one.
        if (file == null || !file.isFile() || !isServable(file)) {
            return null;
        }
        // A null projection returns name and size. Requested columns other than these two come
        // back as null in the single row.
        String[] columns = projection == null ? DEFAULT_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Answers from the file name alone. For example, "A.JPG" gives image/jpeg, and no
        // extension or an unknown one gives application/octet-stream.
        File file = fileOf(uri);
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update always throw.
        throw new UnsupportedOperationException("Private files cannot be added through sharing");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Private files cannot be deleted through sharing");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Private files cannot be changed through sharing");
    }
}
