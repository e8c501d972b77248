package permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import com.prisario.gallery.base.BaseActivity;

/**
 * Checks and requests media permissions by kind, with an optional explanation dialog before the
 * system request. Kind 3 is full photo and video access: on Android 14 and later a user may have
 * allowed only some photos, and the pages then offer to allow all of them.
 */
public final class DialogHost {

    /** Kind of access: every photo and video. */
    public static final int MEDIA = 3;

    private DialogHost() {
    }

    /**
     * True while the app lacks the given kind of access (for kind 3: it has no access or only
     * access to selected photos), so the page should offer to grant it.
     */
    public static boolean needsPermission(Context context, int kind) {
        // All-files access from API 30 covers every kind, so no request is offered.
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            return false;
        }
        // An empty permission list counts as granted here.
        return !PermissionUtil.hasPermissions(context, permissionsOf(kind));
    }

    /**
     * Asks for the given kind of access with the request code; with a callback its explanation
     * dialog shows first and the system request follows only when the user confirms it.
     */
    public static void requestPermission(Activity activity, int requestCode, int kind, host.DialogHost.DialogCallback callback) {
        String[] permissions = permissionsOf(kind);
        // The request is wrapped so the callback decides whether and when it runs, after its own
        // dialog.
        Runnable request = () -> ActivityCompat.requestPermissions(activity, permissions, requestCode);
        if (callback != null) {
            callback.showDialog(activity, request);
        } else {
            request.run();
        }
    }

    private static String[] permissionsOf(int kind) {
        // From API 33, kind 3 asks for the media set. Other kinds, and older versions, ask for the
        // base required permissions.
        if (kind == MEDIA && Build.VERSION.SDK_INT >= 33) {
            return BaseActivity.MEDIA_PERMISSIONS;
        }
        return BaseActivity.getRequiredPermissions();
    }
}
