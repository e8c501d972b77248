package security;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import app.gallery.actions.SettingsStore;

/**
 * Fingerprint checks for the lock screens and the security settings. Fingerprint unlock is
 * available when the device has a sensor the app may use; it is usable when at least one
 * fingerprint is enrolled; it is on when the user enabled it in the settings and it is usable.
 * Devices before Android 6 and devices without a sensor (such as a test host) report it missing.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    private static FingerprintManager manager(Context context) {
        // FingerprintManager exists from Android 6 (API 23). A null context also counts as no
        // sensor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return null;
        }
        // Devices without the feature never reach the system service lookup.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return null;
        }
        // Without USE_FINGERPRINT the manager's calls would be refused, so fingerprint counts as
        // missing.
        if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            return context.getSystemService(FingerprintManager.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True when the device has a fingerprint sensor the app can use. */
    public static boolean isAvailable(Context context) {
        FingerprintManager manager = manager(context);
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * True when fingerprints can unlock the app: a sensor is present and at least one fingerprint
     * is enrolled in the system settings.
     */
    public static boolean hasPermission(Context context) {
        FingerprintManager manager = manager(context);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** True when fingerprint unlock is switched on in the settings and can be used. */
    public static boolean isLockEnabled(Context context) {
        // Switched on in the settings but with no fingerprint enrolled reads as off.
        return SettingsStore.getInstance().isEnableFingerprint() && hasPermission(context);
    }
}
