package gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Moves a window added with WindowManager as the finger drags it, and reports a touch that did
 * not move as a tap.
 */
public class GestureTouchListener implements View.OnTouchListener {

    private final WindowManager windowManager;
    private final View window;
    private final WindowManager.LayoutParams params;
    private final Runnable onTap;

    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    /**
     * @param window the view added to the window manager with the given params
     * @param onTap  run for a touch that ends without dragging
     */
    public GestureTouchListener(WindowManager windowManager, View window, WindowManager.LayoutParams params, Runnable onTap) {
        this.windowManager = windowManager;
        this.window = window;
        this.params = params;
        this.onTap = onTap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so moving the window under the finger does not
                // change the deltas.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The window position at touch-down. The drag adds the finger's delta to it.
                downX = params.x;
                downY = params.y;
                dragging = false;
                // Returning true on down is what delivers the following move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Dragging starts only past the touch slop, and then lasts until up or cancel.
                // Example: with a slop of 16 px, a move of (10, 10) is about 14 px and still a
                // tap.
                if (!dragging && Math.hypot(dx, dy) > slop) {
                    dragging = true;
                }
                // The window may already be removed. updateViewLayout needs an attached view.
                if (dragging && window.getParent() != null) {
                    // The cast truncates toward zero.
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    windowManager.updateViewLayout(window, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && onTap != null) {
                    onTap.run();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch never counts as a tap.
                dragging = false;
                return true;
            default:
                return false;
        }
    }
}
