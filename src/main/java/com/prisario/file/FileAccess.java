package com.prisario.file;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File operations of the file-task library. Each one works on java.io.File first; on a removable
 * volume that the app cannot write directly (Android 5 to 10), it goes through the document tree
 * the user granted on the scope-access screen.
 */
public final class FileAccess {
    private static final String PREFS = "file_access";
    /**
     * 64 KiB per read and write.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    private FileAccess() {
    }

    /** Deletes a file. A file that is already gone counts as deleted. */
    public static boolean delete(Context context, File file) {
        // java.io is tried first; the document tree is the fallback only when it refuses.
        if (!file.exists() || file.delete()) {
            return true;
        }
        // Null from Android 11 on, or when the file's volume has no granted tree.
        Uri uri = getDocumentUri(context, file);
        if (uri != null) {
            try {
                return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /** Gives a file a new name in the same folder; an existing target is refused. */
    public static boolean rename(Context context, File source, File target) {
        if (!source.exists() || target.exists()) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        Uri uri = getDocumentUri(context, source);
        // A document rename only changes the name, so a move to another folder is not tried
        // through the tree.
        if (uri != null && TextUtils.equals(source.getParent(), target.getParent())) {
            try {
                // Success counts only when the new name is visible at the target path.
                return DocumentsContract.renameDocument(context.getContentResolver(), uri, target.getName()) != null
                        && target.exists();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Moves a file to a target that does not exist yet. A rename is tried first; across volumes
     * the file is copied and the source deleted, and a failed delete removes the copy again.
     */
    public static boolean move(Context context, File source, File target) {
        if (!source.exists() || target.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked here; a folder that is still missing makes the copy
            // fail.
            parent.mkdirs();
        }
        // renameTo fails across volumes, which is when the copy path is used.
        if (source.renameTo(target)) {
            return true;
        }
        if (!copy(context, source, target)) {
            return false;
        }
        if (delete(context, source)) {
            return true;
        }
        // The source could not be removed, so the copy is undone to keep the file in one place;
        // the source stays intact.
        delete(context, target);
        return false;
    }

    /**
     * Copies a file to a target that does not exist yet, keeping its modified time. There must be
     * room for the whole file at the target; a partial copy is removed.
     */
    public static boolean copy(Context context, File source, File target) {
        if (!source.isFile() || target.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        // A folder java.io cannot create is still fine when a granted tree exists, since
        // openOutput creates it as a document.
        if (parent != null && !parent.exists() && !parent.mkdirs() && getDocumentUri(context, parent) == null) {
            return false;
        }
        // The comparison is strict: a 10 MB file needs more than 10 MB of usable space.
        if (!hasSpaceFor(target, source.length())) {
            return false;
        }
        boolean copied = false;
        try (InputStream in = new FileInputStream(source); OutputStream out = openOutput(context, target)) {
            // A null stream means the document could not be created, and the copy counts as
            // failed.
            if (out != null) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                copied = true;
            }
        } catch (IOException | RuntimeException e) {
            copied = false;
        }
        // Comparing lengths catches short writes; any partial or failed target is deleted.
        if (!copied || target.length() != source.length()) {
            delete(context, target);
            return false;
        }
        // The result is ignored: a file whose time cannot be set still counts as copied.
        target.setLastModified(source.lastModified());
        return true;
    }

    /**
     * Returns the file itself when nothing exists there, otherwise the first free "name(n).ext"
     * beside it.
     */
    public static File getFreeFile(File file) {
        if (!file.exists()) {
            return file;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the base: ".nomedia" becomes ".nomedia(1)", "a.tar.gz"
        // becomes "a.tar(1).gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        // No upper bound: counts until a free name is found.
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + "(" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate;
            }
        }
    }

    /** True when the volume that holds the target has more free bytes than the given size. */
    private static boolean hasSpaceFor(File target, long bytes) {
        File dir = target.getParentFile();
        // For a target in folders still to be created, the nearest existing folder stands for the
        // volume.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null && dir.getUsableSpace() > bytes;
    }

    /**
     * True when the file (or the folder that would hold it) can be written through java.io. For a
     * path that does not exist yet the nearest existing folder above it is checked.
     */
    private static boolean canWrite(String path) {
        File file = new File(path);
        if (file.exists()) {
            File parent = file.getParentFile();
            // An existing file also needs a writable folder, since deleting or renaming it changes
            // that folder.
            return file.canWrite() && (parent == null || parent.canWrite());
        }
        File dir = file.getParentFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir != null && dir.canWrite();
    }

    /**
     * True when one of the paths cannot be written and only a wider grant would help: all-files
     * access on Android 11 and later, the storage permission before that.
     */
    public static boolean needsAccess(Context context, List<String> paths) {
        // Before Android 6 the storage permission is granted at install, so java.io decides alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // From Android 11 all-files access covers removable volumes too; before that they need
        // the document tree grant instead (needsScopeAccess).
        boolean allVolumes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        for (String path : paths) {
            // Before Android 11 a removable volume is left to needsScopeAccess, since the storage
            // permission cannot help there.
            if (!canWrite(path) && (allVolumes || isOnPrimaryStorage(path))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when one of the paths lies on a removable volume that java.io cannot write and whose
     * document tree has not been granted yet (Android 5 to 10 only).
     */
    public static boolean needsScopeAccess(Context context, List<String> paths) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return false;
        }
        for (String path : paths) {
            if (canWrite(path) || isOnPrimaryStorage(path)) {
                continue;
            }
            String root = getVolumeRoot(context, path);
            // A path under no known volume root never asks for a grant.
            if (root != null && getTreeUri(context, root) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the document tree the user picked for a removable volume. Only the root of a volume is
     * accepted, since paths are turned into documents relative to it.
     */
    public static boolean saveTreeUri(Context context, Uri treeUri) {
        String treeId;
        try {
            treeId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (Exception e) {
            return false;
        }
        // Only a volume root has an id ending in ":", e.g. "ABCD-1234:"; its volume id "ABCD-1234"
        // must name a root like "/storage/ABCD-1234".
        if (treeId == null || !treeId.endsWith(":")) {
            return false;
        }
        String volumeId = treeId.substring(0, treeId.length() - 1);
        for (String root : getVolumeRoots(context)) {
            if (new File(root).getName().equalsIgnoreCase(volumeId)) {
                try {
                    context.getContentResolver().takePersistableUriPermission(treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException ignored) {
                    // The grant still lasts for this process.
                }
                // Keyed by the volume root path; a new grant for the same volume replaces the old
                // one.
                prefs(context).edit().putString(root, treeUri.toString()).apply();
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Uri getTreeUri(Context context, String root) {
        String value = prefs(context).getString(root, null);
        return value == null ? null : Uri.parse(value);
    }

    private static boolean isOnPrimaryStorage(String path) {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Paths outside /storage/ and /mnt/ count as primary, so they are never treated as
        // removable.
        return path.startsWith(primary + File.separator) || path.equals(primary)
                || !path.startsWith("/storage/") && !path.startsWith("/mnt/");
    }

    /** Roots of the mounted volumes, read from the app's own folder on each of them. */
    private static List<String> getVolumeRoots(Context context) {
        List<String> roots = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // "/storage/ABCD-1234/Android/data/…/files" gives "/storage/ABCD-1234"; the
                // primary volume's root is listed as well.
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    roots.add(path.substring(0, index));
                }
            }
        }
        return roots;
    }

    private static String getVolumeRoot(Context context, String path) {
        for (String root : getVolumeRoots(context)) {
            // The separator keeps "/storage/AB" from matching "/storage/ABC/x".
            if (path.startsWith(root + File.separator)) {
                return root;
            }
        }
        return null;
    }

    /** The document of a path inside a granted volume tree, or null when there is no grant. */
    private static Uri getDocumentUri(Context context, File file) {
        // From Android 11 every document fallback in this class is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return null;
        }
        String path = file.getAbsolutePath();
        String root = getVolumeRoot(context, path);
        Uri tree = root == null ? null : getTreeUri(context, root);
        if (tree == null) {
            return null;
        }
        // The tree id is the volume root, so the relative path is appended: "ABCD-1234:" and
        // "/storage/ABCD-1234/DCIM/a.jpg" give "ABCD-1234:DCIM/a.jpg".
        String documentId = DocumentsContract.getTreeDocumentId(tree) + path.substring(root.length() + 1);
        return DocumentsContract.buildDocumentUriUsingTree(tree, documentId);
    }

    /**
     * Opens a new file for writing: directly when possible, else as a new document in the granted
     * tree (missing folders are created on the way).
     */
    private static OutputStream openOutput(Context context, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && parent.canWrite()) {
            return new FileOutputStream(target);
        }
        Uri parentUri = parent == null ? null : ensureDocumentDir(context, parent);
        if (parentUri == null) {
            // Without a grant java.io is tried anyway, so the failure surfaces as an IOException
            // to copy.
            return new FileOutputStream(target);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri created = DocumentsContract.createDocument(resolver, parentUri, getMimeType(target.getName()), target.getName());
        return created == null ? null : resolver.openOutputStream(created);
    }

    private static Uri ensureDocumentDir(Context context, File dir) {
        Uri uri = getDocumentUri(context, dir);
        // An existing folder is returned as is; missing ones are created from the top down by the
        // recursion.
        if (uri == null || dir.isDirectory()) {
            return uri;
        }
        File parent = dir.getParentFile();
        Uri parentUri = parent == null ? null : ensureDocumentDir(context, parent);
        if (parentUri == null) {
            return null;
        }
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), parentUri,
                    DocumentsContract.Document.MIME_TYPE_DIR, dir.getName());
        } catch (Exception e) {
            return null;
        }
    }

    private static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        // Files without a known extension are created as generic binary documents.
        return type == null ? "application/octet-stream" : type;
    }
}
