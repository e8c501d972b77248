package loader;

import android.content.Context;

import data.CursorMapper;

/**
 * Keeps the media list that the photo editor's built-in photo source reads: once started, it
 * loads MediaStore in the background and watches it for changes for the rest of the process.
 */
public class MediaLoader {

    private static volatile MediaLoader instance;

    /**
     * Read and written only inside start, under the instance lock.
     */
    private boolean started;

    private MediaLoader() {
    }

    public static MediaLoader getInstance() {
        if (instance == null) {
            synchronized (MediaLoader.class) {
                if (instance == null) {
                    instance = new MediaLoader();
                }
            }
        }
        return instance;
    }

    /** Starts loading and watching; later calls do nothing. */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        // Set before the work, so a second call never prepares or registers twice.
        started = true;
        CursorMapper.getInstance().prepare();
        // The watching lasts for the process, so the application context is held rather than an
        // activity.
        CursorMapper.getInstance().register(context.getApplicationContext());
    }
}
