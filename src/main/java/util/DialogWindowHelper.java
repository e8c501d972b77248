package util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.resources.R;

/**
 * Window styling for dialog-like activities and full-screen screens: system bar colours, light or
 * dark bar icons, and room for the status bar.
 */
public final class DialogWindowHelper {

    private DialogWindowHelper() {
    }

    /**
     * Brings the window to a known state before it is styled: no translucent bars, the window
     * draws the bar backgrounds itself and no system UI flags are set.
     */
    @SuppressWarnings("deprecation")
    public static void initWindow(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // setStatusBarColor and setNavigationBarColor have no effect while the translucent flags
        // are set, so they are cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The window must draw the bar backgrounds itself for bar colours to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Resetting to 0 drops earlier light-icon and layout flags, so later styling starts from
        // nothing.
        window.getDecorView().setSystemUiVisibility(0);
    }

    /**
     * Colours both system bars and sets their icon style. A bar colour that is not opaque lets the
     * content run behind that bar (a colour of 0 makes the bar fully transparent).
     */
    @SuppressWarnings("deprecation")
    public static void setSystemBars(Activity activity, boolean lightStatusBar, int statusBarColor,
                                     boolean lightNavigationBar, int navigationBarColor) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // This is repeated so the bar colours take effect even when initWindow was not called.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        View decor = window.getDecorView();
        // The flags start from their current value, so bits other than the ones touched below
        // survive.
        int flags = decor.getSystemUiVisibility();
        // A see-through bar only shows content if the layout extends under it. LAYOUT_STABLE keeps
        // insets steady when bars change. These bits are only added here, so a later opaque colour
        // still leaves the content under the bar.
        if (Color.alpha(statusBarColor) < 255) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Color.alpha(navigationBarColor) < 255) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // The light status icon flag exists from API 23 and the light navigation one from API 26.
        // On older levels the flag is cleared rather than set.
        flags = withFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatusBar && Build.VERSION.SDK_INT >= 23);
        flags = withFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightNavigationBar && Build.VERSION.SDK_INT >= 26);
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Colours the status bar, and with {@code withNavigationBar} the navigation bar as well. Dark
     * icons are used on light colours and light icons on dark ones.
     */
    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Activity activity, int color, boolean withNavigationBar) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // One luminance test decides the icon style of both bars.
        boolean light = isLightColor(color);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = withFlag(decor.getSystemUiVisibility(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                light && Build.VERSION.SDK_INT >= 23);
        // Without withNavigationBar, the navigation bar keeps its colour and icon style.
        if (withNavigationBar) {
            window.setNavigationBarColor(color);
            flags = withFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light && Build.VERSION.SDK_INT >= 26);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Dark status bar icons (for a light bar) when {@code light}, light icons otherwise. */
    @SuppressWarnings("deprecation")
    public static void setLightStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        // Below API 23 there is no light status bar flag, so nothing changes.
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(withFlag(decor.getSystemUiVisibility(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light));
    }

    /**
     * Adds the status bar height to the view's top padding, so a bar drawn under a transparent
     * status bar keeps its content below it. Applied once per view.
     */
    public static void applyStatusBarPadding(View view) {
        // The tag marks a view that is already padded, so a second call does not add the height
        // twice.
        if (view == null || Boolean.TRUE.equals(view.getTag(R.id.status_bar_padding_applied))) {
            return;
        }
        // The mark is set before the padding, so a re-entrant call from the padding change is also
        // skipped.
        view.setTag(R.id.status_bar_padding_applied, Boolean.TRUE);
        int height = ScreenUtil.getStatusBarHeight(view.getContext());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Makes a spacer view exactly as tall as the status bar. */
    public static void setupStatusBarSpace(View view) {
        if (view == null) {
            return;
        }
        int height = ScreenUtil.getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no params yet gets new ones that fill the parent's width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Whether the colour is light: its luminance is above one half, so dark content reads on it. */
    public static boolean isLightColor(int color) {
        // This is a weighted sum of the 0–255 channels scaled to 0–1, with alpha ignored. 0x808080
        // gives 128/255 ≈ 0.502 (light) and 0x7F7F7F gives ≈ 0.498 (dark). Pure green gives 0.587
        // (light) and pure red gives 0.299 (dark).
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    private static int withFlag(int flags, int flag, boolean on) {
        return on ? flags | flag : flags & ~flag;
    }
}
