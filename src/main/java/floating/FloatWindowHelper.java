package floating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" permission that the floating video window needs, and the round trip
 * to the system screen that grants it.
 */
public final class FloatWindowHelper {

    /** True from sending the user to the permission screen until the caller handles the return. */
    private static volatile boolean requesting;

    private FloatWindowHelper() {
    }

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 the manifest permission is granted at install time.
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen where the user allows this app to draw over other apps; the result
     * comes back to the activity with the given request code.
     *
     * @return false when there is no such screen to open
     */
    public static boolean request(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6 no such screen exists, and hasPermission already returns true there.
            return false;
        }
        // The package URI opens the permission page for this app directly rather than the list of
        // all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        // Set only after the screen opened, so a failed launch leaves the flag false.
        requesting = true;
        return true;
    }

    public static boolean isRequesting() {
        return requesting;
    }

    /**
     * Nothing in this class clears the flag; the caller resets it when it handles the return.
     */
    public static void setRequesting(boolean requesting) {
        FloatWindowHelper.requesting = requesting;
    }
}
