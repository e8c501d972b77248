package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ui.DialogBuilder;

/**
 * Runtime permission checks and requests over {@link ActivityCompat}. Results arrive in the
 * requesting activity's {@code onRequestPermissionsResult} under the request's code.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** True when every listed permission is granted (an empty list counts as granted). */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Without a context nothing can be checked, so this reports not granted.
        if (context == null) {
            return false;
        }
        // A null list is treated like an empty one, as granted.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions. When the user turned one of them down before and the
     * request carries a rationale dialog, that dialog is shown first and its positive button
     * opens the system prompt; its negative button just closes it.
     */
    public static void requestPermissions(PermissionRequest request) {
        Activity activity = request.getActivity();
        // For a finishing activity nothing is shown or requested, so no result reaches
        // onRequestPermissionsResult.
        if (activity.isFinishing()) {
            return;
        }
        String[] permissions = request.getPermissions();
        DialogBuilder.Builder rationale = request.getDialogBuilder();
        // The dialog shows only when one is given and at least one permission wants a rationale.
        // Otherwise the system prompt opens directly.
        if (rationale != null && shouldShowRationale(activity, permissions)) {
            // This replaces any listeners already on the given builder. The dialog is dismissed
            // before the system prompt opens.
            rationale.positiveListener = (dialog, which) -> {
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, permissions, request.getRequestCode());
            };
            rationale.negativeListener = (dialog, which) -> dialog.dismiss();
            DialogBuilder.show(activity, rationale);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, request.getRequestCode());
        }
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // One permission wanting a rationale is enough.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
