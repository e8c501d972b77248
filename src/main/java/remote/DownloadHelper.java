package remote;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.resources.R;

import download.DownloadListener;
import download.DownloadManager;

import executor.BackgroundExecutor;

import util.ToastUtil;

/**
 * Fetches the photo editor's resources from the resource server over HttpURLConnection: archives
 * to a file, with progress through {@link DownloadManager}, and small text lists into memory.
 */
public final class DownloadHelper {

    /**
     * 15 s to connect, then up to 30 s between reads before the request fails.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /** Progress is reported at most this often (ms), plus once at the end. */
    private static final long PROGRESS_INTERVAL = 100;

    private DownloadHelper() {
    }

    /**
     * The state of the download of url to savePath: the running state while it waits or runs,
     * else {@link DownloadManager#STATE_DONE} when the file is saved, else
     * {@link DownloadManager#STATE_NONE}.
     */
    public static int getDownloadState(String url, String savePath) {
        // A negative state means the url is neither waiting nor running.
        int running = DownloadManager.getRunningState(url);
        if (running >= 0) {
            return running;
        }
        // A file at savePath counts as done. A download only reaches that path by the final
        // rename, so a partial file never shows as done.
        if (!TextUtils.isEmpty(savePath) && new File(savePath).isFile()) {
            return DownloadManager.STATE_DONE;
        }
        return DownloadManager.STATE_NONE;
    }

    /**
     * Downloads url to savePath in the background. The listener is registered for url; with
     * notifyAll the listeners added to {@link DownloadManager#addListener} hear it too (the
     * download dialogs). The data goes to a temporary file that replaces savePath only when
     * complete. A second call for a url that is still running does nothing.
     */
    public static void download(String url, String savePath, boolean notifyAll, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return;
        }
        // The listener is added before the running check, so a second caller still hears the
        // download already in progress.
        DownloadManager.register(url, listener);
        if (!DownloadManager.begin(url)) {
            return;
        }
        BackgroundExecutor.getIoExecutor().execute(() -> {
            int result = fetchFile(url, new File(savePath), notifyAll);
            DownloadManager.finish(url, result, notifyAll);
        });
    }

    public static void showDownloadError(Context context) {
        ToastUtil.show(context, R.string.editor_download_failed);
    }

    /**
     * The body of a GET request as UTF-8 text, or null when the request fails or the server does
     * not answer 200. Runs on the calling (background) thread.
     */
    public static String fetchText(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out, null, 0, false);
                // The body is decoded as UTF-8 whatever charset the server names.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static int fetchFile(String url, File target, boolean notifyAll) {
        File parent = target.getParentFile();
        // Missing folders are created first. If that fails, no request is made.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return DownloadManager.RESULT_FAILED;
        }
        // The temporary file sits beside the target, e.g. "a.zip" becomes "a.zip.download", so the
        // rename stays on one file system.
        File temp = new File(target.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return DownloadManager.RESULT_FAILED;
            }
            // -1 when the server sends no length. The size check below is then skipped.
            long total = connection.getContentLengthLong();
            // Start is reported only after a 200 answer.
            DownloadManager.notifyStart(url, notifyAll);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                long loaded = copy(in, out, url, total, notifyAll);
                // A body shorter or longer than announced fails, and the finally block removes the
                // partial temp file.
                if (total >= 0 && loaded != total) {
                    return DownloadManager.RESULT_FAILED;
                }
            }
            // The old file is deleted first because renameTo can fail onto an existing file. If
            // the delete fails, the old file is kept.
            if (target.exists() && !target.delete()) {
                return DownloadManager.RESULT_FAILED;
            }
            return temp.renameTo(target) ? DownloadManager.RESULT_SUCCESS : DownloadManager.RESULT_FAILED;
        } catch (IOException | RuntimeException e) {
            return DownloadManager.RESULT_FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // The temp file is removed on every failure path. After a successful rename it no
            // longer exists.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Copies the stream and returns the byte count; with a key, progress goes to the download's
     * listeners.
     */
    private static long copy(InputStream in, OutputStream out, String key, long total, boolean notifyAll)
            throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long loaded = 0;
        // Starting at 0 makes the first chunk report at once.
        long lastReport = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            loaded += count;
            long now = System.currentTimeMillis();
            if (key != null && now - lastReport >= PROGRESS_INTERVAL) {
                lastReport = now;
                DownloadManager.notifyProgress(key, loaded, total, notifyAll);
            }
        }
        // A final report with the exact byte count, since the last chunk may fall inside the
        // interval.
        if (key != null) {
            DownloadManager.notifyProgress(key, loaded, total, notifyAll);
        }
        return loaded;
    }
}
