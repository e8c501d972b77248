package editor;

import android.content.Context;

import config.EditorConfig;
import config.Paths;
import draft.DraftManager;

/**
 * Sets the photo editor up with the app's options: it points the resource addresses at the
 * configured server and keeps the options for the parts of the editor that read its data files.
 */
public final class EditorSetup {

    private static volatile EditorConfig.SetupOptions options;

    private EditorSetup() {
    }

    public static void init(Context context, EditorConfig.SetupOptions setupOptions) {
        // Stored even when null, so a null init clears the earlier options.
        options = setupOptions;
        if (setupOptions != null && setupOptions.getResourceSource() != null) {
            // Without a resource source, the server set by an earlier init stays.
            Paths.setServer(setupOptions.getResourceSource().getServerUrl(context));
        }
        // Repeated init is harmless; only the first call registers a watcher.
        DraftManager.watchSharedDrafts();
    }

    /** The options of the last init, or null before it. */
    public static EditorConfig.SetupOptions getOptions() {
        return options;
    }
}
