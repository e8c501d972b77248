package util;

import android.content.Context;

/**
 * Device class queries.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * True on phone-sized screens (shorter side under 600 dp); false on tablets and large
     * screens.
     */
    public static boolean isPhone() {
        Context context = AppContext.getInstance().getContext();
        // Without a context, the device is treated as a phone.
        return context == null || !ScreenUtil.isTablet(context);
    }
}
