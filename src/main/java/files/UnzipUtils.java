package files;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import executor.BackgroundExecutor;

/**
 * Unpacks downloaded resource archives into the editor's resource folder. Unpacking runs in the
 * background into a working folder beside the target, which takes the target's name only once
 * every entry is out, so a target folder that exists is always complete.
 */
public final class UnzipUtils {

    /**
     * Synchronized because unzip and isReady run on any thread and the worker removes entries.
     */
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<>());

    private UnzipUtils() {
    }

    /**
     * Starts unpacking zipPath into the folder destDir (replacing an older copy). A call for a
     * target that is already being unpacked does nothing.
     */
    public static void unzip(String zipPath, String destDir) {
        // add() fails for a path already present, so a second call for the same target returns at
        // once. Paths are compared as exact strings.
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir) || !running.add(destDir)) {
            return;
        }
        // On the IO pool, so unpacking does not wait behind long loads on the shared pool.
        BackgroundExecutor.getIoExecutor().execute(() -> {
            try {
                unzipNow(new File(zipPath), new File(destDir));
            } finally {
                // In finally so the target is freed even if unpacking throws; otherwise every
                // later call for it would be ignored.
                running.remove(destDir);
            }
        });
    }

    /**
     * True when the archive is saved and its contents are unpacked in full: the target folder
     * exists and no unpacking into it is running.
     */
    public static boolean isReady(String zipPath, String destDir) {
        return !TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(destDir)
                && new File(zipPath).isFile() && new File(destDir).isDirectory() && !running.contains(destDir);
    }

    private static boolean unzipNow(File zipFile, File destDir) {
        // For destDir /x/frames the work folder is /x/frames.unzipping; any leftover from an
        // earlier run is removed first.
        File work = new File(destDir.getPath() + ".unzipping");
        FileUtils.deleteTree(work);
        if (!work.mkdirs()) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            // The trailing separator stops a sibling such as "/x/frames.unzippingX" from passing
            // the prefix test.
            String root = work.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(work, entry.getName());
                // Entries may not leave the target folder ("../" names).
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
                in.closeEntry();
            }
        } catch (IOException e) {
            // On any failure the partial work folder goes and the old target stays untouched.
            FileUtils.deleteTree(work);
            return false;
        }
        // The old copy goes only after every entry is out; while it is missing, isReady stays
        // false because running still holds the target.
        FileUtils.deleteTree(destDir);
        return work.renameTo(destDir);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
