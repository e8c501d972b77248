package draft;

import com.prisario.photoeditor.model.draft.DraftEntity;

import java.io.File;

import event.DraftEvent;
import event.EventBus;
import eventbus.Subscribe;
import executor.BackgroundExecutor;
import files.FileUtils;

/**
 * The editor's drafts: deleting one, and handing the draft that is being shared to the share
 * screen. A draft is shared by posting a {@link DraftEvent} before the share screen opens; the
 * watcher started by {@link #watchSharedDrafts()} keeps it until the screen takes it.
 */
public final class DraftManager {

    private static final Object lock = new Object();
    private static ShareWatcher watcher;
    private static DraftEntity sharedDraft;

    private DraftManager() {
    }

    /**
     * Deletes the draft's folder with everything in it, on a background thread when inBackground
     * is set, else at once.
     */
    public static void delete(DraftEntity draft, boolean inBackground) {
        if (draft == null || draft.getPath() == null) {
            return;
        }
        File folder = new File(draft.getPath());
        if (inBackground) {
            // On the IO executor the call returns before the folder is gone.
            BackgroundExecutor.getIoExecutor().execute(() -> FileUtils.deleteTree(folder));
        } else {
            FileUtils.deleteTree(folder);
        }
    }

    /** Starts keeping the draft of each DraftEvent; later calls do nothing. */
    public static void watchSharedDrafts() {
        // The check and the creation share the lock, so two callers cannot both make a watcher.
        synchronized (lock) {
            if (watcher != null) {
                return;
            }
            watcher = new ShareWatcher();
        }
        // Registered once and never unregistered, so the watcher lives as long as the process.
        EventBus.getInstance().register(watcher);
    }

    /** The draft last posted for sharing, or null; it is handed out once. */
    public static DraftEntity takeSharedDraft() {
        synchronized (lock) {
            // Cleared on take, so a second screen never gets the same draft.
            DraftEntity draft = sharedDraft;
            sharedDraft = null;
            return draft;
        }
    }

    /** Bus subscriber that keeps the draft being shared. */
    static final class ShareWatcher {

        @Subscribe
        public void onDraftShared(DraftEvent event) {
            synchronized (lock) {
                // A newer event replaces a draft no screen has taken yet.
                sharedDraft = event.draft;
            }
        }
    }
}
