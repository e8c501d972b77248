package app.startup;

import java.io.File;

import util.DebugLog;
import util.FileNameUtil;

/**
 * Start-up work done once in {@code MyApplication.onCreate}: the app's own folders that need no
 * storage permission (the local resource root and the app folder on shared storage, where
 * subtitles go from Android 10 on) are created so later writes find them.
 */
public final class Initializer {

    private Initializer() {
    }

    public static void init() {
        makeDir(FileNameUtil.getLocalRoot());
        makeDir(FileNameUtil.getAppDir());
    }

    private static void makeDir(String path) {
        File dir = new File(path);
        // The exists check keeps an existing folder from being reported, since mkdirs returns
        // false then too. A failure is only logged, and start-up carries on.
        if (!dir.exists() && !dir.mkdirs()) {
            DebugLog.w("Initializer", "cannot create " + path);
        }
    }
}
