package util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Detects Xiaomi's MIUI, whose settings and wallpaper screens differ from stock Android.
 */
public final class MiuiUtil {

    /**
     * Null means the property has not been read yet. Concurrent first calls may each read it, but
     * they store the same answer.
     */
    private static Boolean miui;

    private MiuiUtil() {
    }

    /**
     * True on MIUI: the system property {@code ro.miui.ui.version.name} is set. The answer is
     * read once.
     */
    public static boolean isMiui() {
        if (miui == null) {
            String version = null;
            try {
                // SystemProperties is not public API, so it is reached by reflection. Any failure
                // counts as not MIUI, and that answer is cached.
                Class<?> properties = Class.forName("android.os.SystemProperties");
                Method get = properties.getMethod("get", String.class);
                version = (String) get.invoke(null, "ro.miui.ui.version.name");
            } catch (Exception e) {
                DebugLog.d("MiuiUtil", e);
            }
            miui = !TextUtils.isEmpty(version);
        }
        return miui;
    }
}
