// Stand-in for the lb utility library (com.lb.library.AndroidUtil), which no registry serves.
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Activity helpers and the application context the library's parts share.
 */
public final class AndroidUtil {

    private static volatile Context context;

    private AndroidUtil() {
    }

    /**
     * Keeps the application context for the library. The second argument is the caller's
     * build tag; the library does not act on it.
     */
    public static void init(Context ctx, int tag) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The application context given to {@link #init}. */
    public static Context getContext() {
        return context;
    }

    /** Starts the activity class; from a non-activity context it starts in a new task. */
    public static void start(Context ctx, Class<?> activityClass) {
        Intent intent = new Intent(ctx, activityClass);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** Finishes the activity unless it is already finishing. */
    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
