package download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps track of the editor's running resource downloads and of who hears them. A download is
 * known by its key (the address it is fetched from) while it waits or runs. Two kinds of
 * listeners exist: listeners registered for one key (list cells, held weakly, since a cell never
 * unregisters), and listeners added for every download that asks to notify all (the download
 * dialogs, which remove themselves). All callbacks come on the main thread.
 */
public final class DownloadManager {

    /** Not downloaded and not running. */
    public static final int STATE_NONE = 0;
    /** Queued, not yet connected. */
    public static final int STATE_WAITING = 1;
    /** Receiving data. */
    public static final int STATE_DOWNLOADING = 2;
    /** Saved in full. */
    public static final int STATE_DONE = 3;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_FAILED = 2;

    /**
     * Copy-on-write so listenersOf can walk the list while dialogs add or remove themselves from
     * another thread.
     */
    private static final List<DownloadListener> globalListeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own monitor. Each set is weak, so a cell that is collected drops out without
     * unregistering; a key's set stays in the map once created.
     */
    private static final Map<String, Set<DownloadListener>> keyListeners = new HashMap<>();
    /**
     * Guarded by its own monitor. Only WAITING or DOWNLOADING are stored; a key is absent once its
     * download ends.
     */
    private static final Map<String, Integer> runningStates = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    /** Hears every download that is started with notify-all set. */
    public static void addListener(DownloadListener listener) {
        // A listener added twice still hears each event once.
        if (listener != null && !globalListeners.contains(listener)) {
            globalListeners.add(listener);
        }
    }

    public static void removeListener(DownloadListener listener) {
        globalListeners.remove(listener);
    }

    /** Hears the downloads of one key, until the listener is garbage collected. */
    public static void register(String key, DownloadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        synchronized (keyListeners) {
            Set<DownloadListener> set = keyListeners.get(key);
            if (set == null) {
                set = Collections.newSetFromMap(new WeakHashMap<>());
                keyListeners.put(key, set);
            }
            set.add(listener);
        }
    }

    /**
     * Marks the key as waiting. False when a download of the key already waits or runs, in which
     * case nothing changes.
     */
    public static boolean begin(String key) {
        synchronized (runningStates) {
            if (runningStates.containsKey(key)) {
                return false;
            }
            runningStates.put(key, STATE_WAITING);
            return true;
        }
    }

    /** The state of a waiting or running download, or -1 when none runs for the key. */
    public static int getRunningState(String key) {
        synchronized (runningStates) {
            Integer state = runningStates.get(key);
            // -1 lies outside the STATE_ values, so callers can tell "not running" from
            // STATE_NONE.
            return state == null ? -1 : state;
        }
    }

    /** The download of the key has connected and starts receiving data. */
    public static void notifyStart(String key, boolean notifyAll) {
        synchronized (runningStates) {
            // Set on the calling thread at once, so getRunningState is right before the listeners
            // hear of it.
            runningStates.put(key, STATE_DOWNLOADING);
        }
        // The listeners are collected when the post runs, not now, so one registered in between
        // also hears it.
        mainHandler.post(() -> {
            for (DownloadListener listener : listenersOf(key, notifyAll)) {
                listener.onDownloadStart(key);
            }
        });
    }

    public static void notifyProgress(String key, long loadedBytes, long totalBytes, boolean notifyAll) {
        mainHandler.post(() -> {
            for (DownloadListener listener : listenersOf(key, notifyAll)) {
                listener.onDownloadProgress(key, loadedBytes, totalBytes);
            }
        });
    }

    /** The download of the key has ended; the key is free for a new download. */
    public static void finish(String key, int result, boolean notifyAll) {
        synchronized (runningStates) {
            // Removed before the result is posted, so a listener may begin the same key again from
            // onDownloadResult.
            runningStates.remove(key);
        }
        mainHandler.post(() -> {
            for (DownloadListener listener : listenersOf(key, notifyAll)) {
                listener.onDownloadResult(key, result);
            }
        });
    }

    private static List<DownloadListener> listenersOf(String key, boolean notifyAll) {
        // A copy, so callbacks may register or remove listeners while the loop runs; copying out
        // of the weak set also holds each listener strongly until the loop ends. A listener that
        // is both key-bound and global is added once.
        List<DownloadListener> listeners = new ArrayList<>();
        synchronized (keyListeners) {
            Set<DownloadListener> set = keyListeners.get(key);
            if (set != null) {
                listeners.addAll(set);
            }
        }
        if (notifyAll) {
            for (DownloadListener listener : globalListeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
        return listeners;
    }
}
