package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows toasts from any thread. A new toast replaces the one still on screen, so quick repeats do
 * not queue up.
 */
public final class ToastUtil {

    /**
     * The handler is bound to the main looper when the class loads, so it can be used from any
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * This is read and written only inside the task, which always runs on the main thread, so it
     * needs no lock.
     */
    private static Toast current;

    private ToastUtil() {
    }

    /** Shows the string resource briefly. */
    public static void show(Context context, int resId) {
        // Resource id 0 is never valid, so the call is ignored.
        if (context == null || resId == 0) {
            return;
        }
        showText(context, context.getString(resId));
    }

    /** Shows the text briefly; empty text is ignored. */
    public static void showText(Context context, String text) {
        display(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows the string resource for the long toast duration (for warnings worth reading). */
    public static void showLong(Context context, int resId) {
        if (context == null || resId == 0) {
            return;
        }
        display(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void display(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding on to a finished activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Cancelling the previous toast before showing the new one keeps rapid repeats from
        // queuing.
        Runnable task = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(appContext, text, duration);
            current.show();
        };
        // On the main thread the task runs at once and keeps the caller's order. From other
        // threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
