// Stand-in for the gift-wall library's debug switch (debug.DebugConfig).
package debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lb.library.AndroidUtil;

/**
 * Whether the library logs its work: only in a debuggable build of the app.
 */
public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebug() {
        Context context = AndroidUtil.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
