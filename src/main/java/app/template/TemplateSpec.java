package app.template;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import remote.DownloadHelper;

/**
 * Where one data file of the photo editor lives. Every file has a copy bundled in the assets;
 * files that the resource server keeps up to date also have a local copy (under the app's local
 * root) and a remote address, each paired with a version file holding one whole number. The
 * local copy, once fetched, is preferred over the bundled one.
 */
public class TemplateSpec {

    private final String assetPath;
    private final String localPath;
    private final String remotePath;
    private final String versionAssetPath;
    private final String versionLocalPath;
    private final String versionRemotePath;

    /**
     * A data file that exists only as a bundled asset.
     */
    public TemplateSpec(String assetPath) {
        this(assetPath, null, null, null, null, null);
    }

    /**
     * A data file kept up to date from the resource server: the bundled asset, the local copy and
     * the remote address, first of the data file and then of its version file.
     */
    public TemplateSpec(String assetPath, String localPath, String remotePath,
                        String versionAssetPath, String versionLocalPath, String versionRemotePath) {
        this.assetPath = assetPath;
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.versionAssetPath = versionAssetPath;
        this.versionLocalPath = versionLocalPath;
        this.versionRemotePath = versionRemotePath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    /**
     * The text of the data file: the local copy when one has been fetched, else the bundled
     * asset; null when neither can be read.
     */
    public String readText(Context context) {
        // The isFile check skips a missing copy or a directory at the path, so reading goes
        // straight to the asset.
        if (localPath != null && new File(localPath).isFile()) {
            try (InputStream in = new FileInputStream(localPath)) {
                return readAll(in);
            } catch (IOException ignored) {
                // falls back to the bundled copy
            }
        }
        return readAsset(context, assetPath);
    }

    /**
     * Fetches the data file from the server when the server's version is newer than the version
     * of the copy in use, or when no copy exists at all. Runs on the calling (background) thread.
     *
     * @return true when a new local copy was written
     */
    public boolean sync(Context context) {
        if (remotePath == null || localPath == null) {
            return false;
        }
        // When no version can be fetched, remoteVersionText is null and remoteVersion is 0.
        String remoteVersionText = versionRemotePath == null ? null : DownloadHelper.fetchText(versionRemotePath);
        int remoteVersion = parseVersion(remoteVersionText);
        // A bundled asset counts as a copy, so a file shipped in the assets is fetched only when
        // the server reports a newer version.
        boolean haveCopy = new File(localPath).isFile() || readAsset(context, assetPath) != null;
        // Equal versions skip the download: server 5 against local 5 returns false, while server 6
        // against local 5 fetches. With no copy at all, the file is fetched even when the server
        // version can't be read.
        if (haveCopy && (remoteVersionText == null || remoteVersion <= getVersion(context))) {
            return false;
        }
        String data = DownloadHelper.fetchText(remotePath);
        if (data == null) {
            return false;
        }
        // The version file is written only after the data file is in place. If the data write
        // fails, the old version stays and the next sync tries again.
        if (!writeText(localPath, data)) {
            return false;
        }
        if (versionLocalPath != null && remoteVersionText != null) {
            writeText(versionLocalPath, String.valueOf(remoteVersion));
        }
        return true;
    }

    /**
     * The version of the copy in use: the local version file when a local copy exists, else the
     * bundled version file; 0 when none can be read.
     */
    private int getVersion(Context context) {
        // The local version file counts only next to a local copy. Otherwise the bundled version
        // applies, matching the copy readText would return.
        if (localPath != null && new File(localPath).isFile() && versionLocalPath != null
                && new File(versionLocalPath).isFile()) {
            try (InputStream in = new FileInputStream(versionLocalPath)) {
                return parseVersion(readAll(in));
            } catch (IOException ignored) {
                return 0;
            }
        }
        return parseVersion(readAsset(context, versionAssetPath));
    }

    /**
     * Empty, null or non-numeric text counts as version 0. For example, " 7\n" gives 7 and "7a"
     * gives 0.
     */
    private static int parseVersion(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readAsset(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes through a temporary file that replaces the target at the end, so a reader never sees
     * half a file.
     */
    private static boolean writeText(String path, String text) {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // The temporary file sits next to the target, so the rename stays within one directory. A
        // failed rename returns false and leaves the target untouched.
        File temp = new File(path + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
        // two reads stays whole.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
