package app.subtitle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lb.country.Language;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.util.TimerManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches the subtitle server for a video's subtitles and downloads the chosen one, over HTTP
 * on a background thread; results reach the listener on the main thread.
 * <p>
 * The server's base address is a setting: the "base_url" string in the "subtitle_server"
 * preferences, else the system property {@code gallery.subtitle.server}, else
 * {@link #DEFAULT_BASE_URL} on this machine. It answers {@code GET /search?query=..&languages=..}
 * with a JSON list of {id, title, name, language, size} and {@code GET /download?id=..} with the
 * subtitle file.
 */
public final class SubtitleHelper {

    public static final String PREFS = "subtitle_server";
    public static final String KEY_BASE_URL = "base_url";
    public static final String PROPERTY_BASE_URL = "gallery.subtitle.server";
    /**
     * The search and download paths are appended after a "/", so getBaseUrl strips the trailing
     * slashes from this base.
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8686";

    /**
     * Used for both the connect and the read timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes. A longer response fails with an IOException rather than
     * being cut short.
     */
    private static final int MAX_BYTES = 4 * 1024 * 1024;

    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests are not
     * queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** Progress views waiting for a download, with the request each waits for. */
    private static final List<Object[]> WATCHERS = new ArrayList<>();

    private SubtitleHelper() {
    }

    /**
     * Searches for subtitles matching the request's file name and languages. The listener gets
     * the list of {@link SubtitleInfo} found, empty when nothing matched or the server could not
     * be reached.
     */
    public static void download(Activity activity, SubtitleRequest request, SubtitleDownloadListener listener) {
        // The preferences are read on the calling thread, before the task is queued.
        String baseUrl = getBaseUrl(activity);
        EXECUTOR.execute(() -> {
            ArrayList<SubtitleInfo> results = new ArrayList<>();
            try {
                String url = baseUrl + "/search?query=" + encode(searchName(request.getFileName()))
                        + "&languages=" + encode(languageCodes(request.getLanguages()));
                JSONArray array = new JSONArray(new String(get(url, request.getUserAgent()), "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // A missing "id" throws a JSONException, which drops the whole list, not just
                    // that item. The other fields default to "" and a size of 0.
                    results.add(new SubtitleInfo(item.getString("id"), item.optString("title"),
                            item.optString("name"), item.optString("language"), item.optLong("size")));
                }
            } catch (IOException | JSONException e) {
                // Clearing keeps items parsed before the failure from being delivered as a partial
                // result.
                results.clear();
            }
            TimerManager.getInstance().post(() -> {
                // The listener is skipped when the activity is finishing or destroyed, and the
                // results are then dropped.
                if (isAlive(activity) && listener != null) {
                    listener.onSubtitleListLoaded(request, results);
                }
            });
        });
    }

    /**
     * Downloads one search result into the folder, under its file name. The listener, and any
     * progress view watching the request, get the saved path, or null when the download failed.
     */
    public static void downloadSubtitle(Activity activity, SubtitleRequest request, SubtitleInfo info, String dir,
                                        SubtitleDownloadListener listener) {
        String baseUrl = getBaseUrl(activity);
        EXECUTOR.execute(() -> {
            String path = null;
            // This is built before the try so the catch can delete a partly written file.
            File target = new File(dir, safeFileName(info));
            try {
                byte[] data = get(baseUrl + "/download?id=" + encode(info.getId()), request.getUserAgent());
                File folder = target.getParentFile();
                if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                    throw new IOException("Cannot create " + folder);
                }
                // An existing file of the same name is overwritten.
                try (OutputStream out = new FileOutputStream(target)) {
                    out.write(data);
                }
                path = target.getAbsolutePath();
            } catch (IOException e) {
                // This also removes a file already at the target when the request itself fails.
                target.delete();
            }
            final String result = path;
            TimerManager.getInstance().post(() -> {
                if (isAlive(activity) && listener != null) {
                    listener.onSubtitleDownloaded(request, info, result);
                }
                // Watchers are told even when the activity is gone. Taking them removes them, so
                // each is told once. A watcher registered after this point waits for the next
                // download with the same request object.
                for (SubtitleDownloadListener watcher : takeWatchers(request)) {
                    // This skips the download's own listener when it is also a watcher, so it is
                    // not told twice.
                    if (watcher != listener) {
                        watcher.onSubtitleDownloaded(request, info, result);
                    }
                }
            });
        });
    }

    /**
     * Has the watcher told, besides the download's own listener, when a download for the request
     * ends; used by the progress view shown during a download.
     */
    public static void watchDownload(SubtitleRequest request, SubtitleDownloadListener watcher) {
        synchronized (WATCHERS) {
            WATCHERS.add(new Object[]{request, watcher});
        }
    }

    private static List<SubtitleDownloadListener> takeWatchers(SubtitleRequest request) {
        List<SubtitleDownloadListener> found = new ArrayList<>();
        synchronized (WATCHERS) {
            Iterator<Object[]> iterator = WATCHERS.iterator();
            while (iterator.hasNext()) {
                Object[] entry = iterator.next();
                if (entry[0] == request) {
                    found.add((SubtitleDownloadListener) entry[1]);
                    iterator.remove();
                }
            }
        }
        return found;
    }

    private static String getBaseUrl(Context context) {
        String url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty(PROPERTY_BASE_URL);
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The file name without its extension, as the search term. */
    private static String searchName(String fileName) {
        String name = fileName == null ? "" : fileName.trim();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole. "movie.part1.mkv" becomes
        // "movie.part1", and null becomes "".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String languageCodes(List languages) {
        StringBuilder codes = new StringBuilder();
        if (languages != null) {
            for (Object item : languages) {
                if (codes.length() > 0) {
                    codes.append(',');
                }
                // Every element must be a Language, e.g. [en, fr] gives "en,fr", which is sent
                // encoded as "en%2Cfr".
                codes.append(((Language) item).getCode());
            }
        }
        return codes.toString();
    }

    /** The result's file name without folder parts, ending in ".srt". */
    private static String safeFileName(SubtitleInfo info) {
        String name = TextUtils.isEmpty(info.getName()) ? info.getId() : info.getName();
        // Slashes, backslashes and the other listed characters become "_", so the name cannot
        // leave dir, e.g. "a/b:c" becomes "a_b_c.srt".
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        // A leading dot gets a prefix, so ".srt" becomes "subtitle.srt" and ".." cannot name the
        // parent folder.
        if (name.isEmpty() || name.startsWith(".")) {
            name = "subtitle" + name;
        }
        // The extension check ignores case, so "Movie.SRT" is kept as is.
        return name.toLowerCase().endsWith(".srt") ? name : name + ".srt";
    }

    private static String encode(String value) throws IOException {
        // null is sent as an empty parameter. The checked encoding exception is an IOException, so
        // callers handle it with network errors.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static byte[] get(String url, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int code = connection.getResponseCode();
            // Any status but 200 fails, including other 2xx codes and redirects that were not
            // followed.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // The check runs after each chunk of up to 8192 bytes. A body of exactly
                    // MAX_BYTES passes, and one byte more fails.
                    if (out.size() > MAX_BYTES) {
                        throw new IOException("Response too large: " + url);
                    }
                }
                return out.toByteArray();
            }
        } finally {
            // This runs on every path, including the size and status failures.
            connection.disconnect();
        }
    }
}
