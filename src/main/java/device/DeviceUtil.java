package device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import app.resources.R;

/**
 * "All files access" (Android 11 and later): whether the app holds it, and the system screen
 * where the user grants it.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * True when the app may manage all files: always below Android 11 (the storage permission
     * covers it there), otherwise when the user granted all-files access.
     */
    public static boolean hasAllFilesAccess() {
        // API level 30 is Android 11, the first level where isExternalStorageManager exists, so it
        // must not be called below that.
        if (Build.VERSION.SDK_INT < 30) {
            return true;
        }
        return Environment.isExternalStorageManager();
    }

    /**
     * True from Android 11 on once the user granted all-files access: the app then manages files
     * itself (trash and its keep time apply), so the request for the access is no longer offered.
     */
    public static boolean isSpecialDevice() {
        return Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager();
    }

    /**
     * Opens the system screen where the user grants all-files access to this app; the result
     * comes back to the activity's onActivityResult with {@code requestCode}. Falls back to the
     * general all-files access list when the per-app screen is missing. Does nothing below
     * Android 11. Returns whether one of the two screens was opened.
     */
    public static boolean requestAllFilesAccess(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < 30 || activity == null) {
            return false;
        }
        // The per-app screen is tried first because it lands the user on this app's switch; some
        // devices do not have it.
        try {
            activity.startActivityForResult(appIntent(activity), requestCode);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
            } catch (ActivityNotFoundException ignored) {
                // No settings screen for it on this device (see isSpecialDevice).
                return false;
            }
        }
        return true;
    }

    /**
     * Explains why all-files access is needed, in a light or dark dialog, and opens the grant
     * screen ({@link #requestAllFilesAccess}) when the user agrees.
     */
    public static void requestAccess(Activity activity, int requestCode, boolean dark) {
        // A finishing activity cannot host the dialog's window.
        if (Build.VERSION.SDK_INT < 30 || activity == null || activity.isFinishing()) {
            return;
        }
        int theme = dark ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        new AlertDialog.Builder(activity, theme)
                .setTitle(R.string.util_all_files_title)
                .setMessage(R.string.util_all_files_message)
                .setPositiveButton(R.string.util_all_files_open, (dialog, which) -> {
                    // Closed before leaving so the dialog is gone when the user returns from
                    // settings.
                    dialog.dismiss();
                    requestAllFilesAccess(activity, requestCode);
                })
                .setNegativeButton(R.string.util_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static Intent appIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The "package:" URI names this app so the settings screen opens for it alone.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        return intent;
    }
}
