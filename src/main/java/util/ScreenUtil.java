package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size and orientation queries.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** Width of the usable display area in pixels, in the current orientation. */
    public static int getScreenWidth(Context context) {
        // The display metrics leave out system decorations such as a navigation bar.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The given fraction of {@link #getScreenWidth(Context)}. */
    public static int getScreenWidth(Context context, float ratio) {
        // The result is truncated, not rounded: 1080 * 0.33 = 356.4 gives 356.
        return (int) (getScreenWidth(context) * ratio);
    }

    /** Height of the usable display area in pixels, in the current orientation. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The given fraction of the window width: the whole physical width for a full-screen window,
     * the usable display width (without a side navigation bar) otherwise.
     */
    @SuppressWarnings("deprecation")
    public static int getWindowWidth(Context context, boolean fullscreen, float ratio) {
        int width = getScreenWidth(context);
        if (fullscreen) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                // getRealSize includes the system decorations. A width of 0 keeps the usable
                // width.
                display.getRealSize(size);
                if (size.x > 0) {
                    width = size.x;
                }
            }
        }
        return (int) (width * ratio);
    }

    /** The shorter side of the display in pixels, whatever the orientation. */
    public static int getShortSide(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Configuration orientation can be undefined, in which case both isLandscape and isPortrait
     * return false.
     */
    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** True on screens at least 600 dp wide in their shorter direction. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer holds in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Height of the status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform does not define the dimension.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // The platform default of 24 dp when the dimension cannot be read.
        return Math.round(24 * res.getDisplayMetrics().density);
    }

    /** Tallest a dialog's list may grow in portrait: 60% of the screen height. */
    public static int getPortraitMaxHeight(Context context) {
        // The result is truncated: a 2000 px high screen gives 1200.
        return (int) (getScreenHeight(context) * 0.6f);
    }

    /** Tallest a dialog's list may grow in landscape: half the screen height. */
    public static int getLandscapeMaxHeight(Context context) {
        return (int) (getScreenHeight(context) * 0.5f);
    }
}
