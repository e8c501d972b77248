package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opening web addresses in the user's browser.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Opens the address with whatever app handles it; does nothing for an empty address or when
     * no app can open it.
     */
    public static void openUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The address is trimmed because Uri.parse keeps surrounding spaces, which would become
        // part of the scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        try {
            // A SecurityException comes when the matching app refuses this caller; in either case
            // the call just returns.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No browser on the device.
        }
    }
}
