package scanner;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.actions.StoragePaths;

/**
 * Finds hidden folders that the private vault can take back: folders under the vault's root on
 * storage, left by another install of the app (another package's folder), that still hold files.
 * The folder of this install is the live vault and is never listed.
 */
public class FileScanner {
    private final Context context;

    public FileScanner(Context context) {
        this.context = context;
    }

    /** Runs on the calling (background) thread; returns the paths of the folders found. */
    public List<String> scan() {
        List<String> folders = new ArrayList<>();
        File root = new File(StoragePaths.getHideDir());
        // Both sides are absolute paths, so the own folder is matched however StoragePaths spells
        // it.
        String ownFolder = new File(StoragePaths.getHideFileDir(context)).getAbsolutePath();
        File[] children = root.listFiles();
        // listFiles gives null when the root is missing or unreadable. Nothing is found then.
        if (children == null) {
            return folders;
        }
        for (File child : children) {
            if (child.isDirectory() && !child.getAbsolutePath().equals(ownFolder)) {
                collect(child, folders);
            }
        }
        return folders;
    }

    /** Adds the folder when it holds a file other than a marker, and looks into its sub-folders too. */
    private static void collect(File folder, List<String> folders) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        boolean hasFile = false;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, folders);
            } else if (!".nomedia".equals(file.getName()) && !".hide_file".equals(file.getName()) && file.length() > 0) {
                hasFile = true;
            }
        }
        // A folder is listed only for files directly in it. A sub-folder is listed on its own, so
        // a parent and its child can both appear.
        if (hasFile) {
            folders.add(folder.getAbsolutePath());
        }
    }
}
