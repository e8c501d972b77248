package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

/**
 * Device-level helpers: receiver registration across API levels and layout direction.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Registers the receiver. From Android 13 the receiver must say whether other apps may send to
     * it; {@code exported} is that answer (true for system broadcasts such as package changes).
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // API 33 is Android 13, the first level with the RECEIVER_EXPORTED and
        // RECEIVER_NOT_EXPORTED flags. Below it the two-argument call is used, and {@code
        // exported} has no effect.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter,
                    exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** True when the context lays out right to left. */
    public static boolean isRtl(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // This follows the resources' configuration, so it reflects the locale's script direction
        // for the given context.
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
