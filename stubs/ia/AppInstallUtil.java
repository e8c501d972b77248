// Stand-in for the gift-wall library's install helper (ia.AppInstallUtil).
package ia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Whether an app is installed, and its page in the app store.
 */
public final class AppInstallUtil {

    private AppInstallUtil() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The store link of a package, e.g. "market://details?id=com.example". */
    public static String buildStoreLink(String packageName) {
        return "market://details?id=" + packageName;
    }

    /** Opens a store link; false when no app on the device can open it. */
    public static boolean openStore(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
