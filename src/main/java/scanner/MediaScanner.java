package scanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.util.List;

import util.AppContext;

/**
 * Base of the cleaner scans: a scan looks through a list of media entities on the calling
 * (background) thread, reports its progress and the number of items found, and ends with a list
 * of ImageGroupEntity groups. stop() ends a running scan early, without a result.
 * <p>
 * The shared instance from getInstance() also hands single files to the system media scanner
 * (scanFile), for screens that write a new file and want it in MediaStore.
 */
public abstract class MediaScanner {
    /**
     * volatile, so double-checked locking never hands out a half-built instance.
     */
    private static volatile MediaScanner instance;

    /** Hears a scan; every call comes on the scanning thread. */
    public interface ScanListener {

        /** The number of items found so far. */
        void onCountChanged(int count);

        /** current of total entities looked at. */
        void onProgress(int current, int total);

        /** The result: a list of ImageGroupEntity, empty when nothing was found. */
        void onScanFinished(Object result);
    }

    /**
     * volatile, so a stop() from another thread is seen by the scanning loop.
     */
    private volatile boolean stopped;

    /** The app-wide scanner, whose scanFile is used outside the cleaner screens. */
    public static MediaScanner getInstance() {
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    // The shared instance is an AllMediaScanner. Its stopped flag is shared by
                    // every caller of getInstance().
                    instance = new AllMediaScanner();
                }
            }
        }
        return instance;
    }

    /** Runs the scan over the entities and reports to the listener, unless stopped meanwhile. */
    public void scan(Context context, List entities, ScanListener listener) {
        // Cleared at the start so the instance can scan again after a stop. A stop() made before
        // scan() begins is therefore lost.
        stopped = false;
        List groups = findGroups(context, entities, listener);
        // A stopped scan never calls onScanFinished, even when groups were found.
        if (!stopped) {
            listener.onScanFinished(groups);
        }
    }

    /** Ends a running scan; it reports nothing more. */
    public void stop() {
        stopped = true;
    }

    protected boolean isStopped() {
        return stopped;
    }

    /**
     * Reports progress about a hundred times over a scan (each percent step and the last item),
     * not once per entity.
     */
    protected static void reportProgress(ScanListener listener, int current, int total) {
        // Below 100 entities, every item is reported. The total < 100 test also keeps total / 100
        // from being zero in the modulo. With 250 entities the step is 2, giving 125 reports.
        if (current == total || total < 100 || current % (total / 100) == 0) {
            listener.onProgress(current, total);
        }
    }

    /** Hands a file to the system media scanner so MediaStore indexes it. */
    public void scanFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            // No callback is passed: the file is queued and the result is not awaited.
            MediaScannerConnection.scanFile(AppContext.getInstance().getContext(), new String[]{path}, null, null);
        } catch (RuntimeException ignored) {
            // No scanner on this device.
        }
    }

    /** The scan itself: returns the groups found, checking isStopped() as it goes. */
    protected abstract List findGroups(Context context, List entities, ScanListener listener);
}
