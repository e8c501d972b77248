package app.gallery.actions;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import app.player.VideoPreferences;

/**
 * Screen brightness of a single window (the system setting is not touched).
 */
public final class BrightnessUtil {

    private BrightnessUtil() {
    }

    /**
     * Sets the window brightness: 0 to 1, or a negative value to go back to the system
     * brightness.
     */
    public static void setBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Any negative value hands control back to the system, and values above 1 are capped at 1.
        // 0 stays 0, the window's lowest level.
        params.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 1f);
        window.setAttributes(params);
    }

    /**
     * Sets the player window's brightness and, with {@code save} and the "remember brightness"
     * setting on, stores it so the next video starts at that level.
     */
    public static void applyBrightness(Activity activity, float brightness, boolean save) {
        setBrightness(activity, brightness);
        // A negative (system) level is never stored, so only explicit levels are remembered.
        if (save && brightness >= 0 && VideoPreferences.getInstance().isRememberBrightness()) {
            VideoPreferences.getInstance().setPlayBrightness(brightness);
        }
    }
}
