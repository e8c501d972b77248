package app.module;

import android.content.Context;

import app.media.PhotoEditorLauncher;
import app.module.config.ConfigBuilder;

/**
 * Entry point through which the app configures the photo-editor module at start-up.
 */
public final class MediaModule {

    private MediaModule() {
    }

    /**
     * Builds the configuration and installs it as the editor's shared configuration, which also
     * sets the editor up.
     */
    public static void setConfig(Context context, ConfigBuilder builder) {
        // build() fills in defaults for any part that was not set, so a bare builder is enough
        // here.
        PhotoEditorLauncher.setConfig(context, builder.build());
    }
}
