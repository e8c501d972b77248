package app.timer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.prisario.gallery.module.video.play.floating.VideoFloatingView;

import app.player.PlaybackController;
import app.player2.PlayerSurfaces;

import floating.FloatWindowHelper;

import gesture.GestureTouchListener;

import util.AppContext;

/**
 * Keeps the floating video window on screen from {@link #start()} to {@link #stop()}. Starting
 * hands the player to the floating window (display type 2), which closes the full-screen player;
 * the window's own view attaches its surface and follows playback.
 */
public class ProgressTimer {

    private VideoFloatingView windowView;

    /**
     * Shows the window, unless it is already shown or the app may not draw over other apps.
     */
    public void start() {
        Context context = AppContext.getInstance().getContext();
        // A non-null windowView means the window was added, so a second start leaves the one
        // window in place. Without overlay permission the system refuses the window, so nothing is
        // changed.
        if (windowView != null || !FloatWindowHelper.hasPermission(context)) {
            return;
        }
        // The player renders to no surface until the floating view attaches its own.
        PlaybackController.getInstance().setRenderer(PlayerSurfaces.fromSurface(null));
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 16:9 window two thirds as wide as the screen's short side, near the top left.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 2 / 3;
        // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE
        // covers older versions.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // On a 1080 x 2400 screen this gives 720 x 405 px at x 90, y 300. FLAG_NOT_FOCUSABLE lets
        // key input reach the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = metrics.widthPixels / 12;
        params.y = metrics.heightPixels / 8;
        VideoFloatingView view = new VideoFloatingView(context);
        view.setTouchListener(new GestureTouchListener(windowManager, view, params, view::toggleControls));
        windowManager.addView(view, params);
        windowView = view;
    }

    /**
     * Removes the window if it is shown.
     */
    public void stop() {
        VideoFloatingView view = windowView;
        // Cleared before removal, so a later start can show a new window even if this one was
        // never attached.
        windowView = null;
        // A view without a parent is no longer in the window manager, and removeView would throw
        // for it.
        if (view != null && view.getParent() != null) {
            Context context = AppContext.getInstance().getContext();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(view);
        }
    }
}
