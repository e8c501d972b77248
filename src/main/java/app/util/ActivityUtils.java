package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import util.DialogWindowHelper;

/**
 * Window set-up for screens that show media edge to edge.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Lets the content run behind transparent status and navigation bars and into a display
     * cutout along the short edges.
     */
    public static void setupActivity(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // API 28 is where layoutInDisplayCutoutMode exists; older versions lack the field.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        // The translucent flags would draw the system's own scrim instead of the transparent
        // colours set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // setStatusBarColor and setNavigationBarColor take effect only with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // ORed into the current flags, so earlier settings on the decor view survive.
        // LAYOUT_STABLE keeps the insets steady when the bars hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * As {@link #setupActivity(Activity)}; with {@code lightStatusBar} the status bar icons are
     * drawn dark, for screens whose top is light.
     */
    public static void setupActivity(Activity activity, boolean lightStatusBar) {
        setupActivity(activity);
        DialogWindowHelper.setLightStatusBar(activity, lightStatusBar);
    }

    /** Hides the status bar for the activity's window. */
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Keeps a bottom view clear of the navigation bar: its bottom padding follows the bar's height
     * whenever the window insets change.
     */
    public static void applyBottomView(View view) {
        if (view == null) {
            return;
        }
        // The padding is captured once, so repeated insets add the bar to the original padding
        // rather than stacking. For example, base 16 with a 48 px bar gives 64 each time.
        final int basePadding = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), basePadding + bottom);
            // The insets are returned unconsumed, so children still receive them.
            return insets;
        });
        // Requests a pass, so the padding is applied even when insets were already dispatched.
        ViewCompat.requestApplyInsets(view);
    }
}
