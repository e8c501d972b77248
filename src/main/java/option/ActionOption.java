package option;

import android.view.View;

/**
 * How a dialog started by an action should appear. Actions started from the full-screen preview
 * pass the preview's top and bottom bars; such dialogs and the file operations behind them use
 * the dark look. A full-screen option keeps the system bars hidden while the dialog shows, and
 * dismissOnClick tells whether a touch outside the dialog closes it.
 */
public class ActionOption {

    private final View topBar;
    private final View bottomBar;
    private final boolean fullScreen;
    /**
     * A touch outside closes the dialog unless this is set to false.
     */
    private boolean dismissOnClick = true;

    /**
     * With no bars, the dark look follows fullScreen alone.
     */
    public ActionOption(boolean fullScreen) {
        this(null, null, fullScreen);
    }

    public ActionOption(View topBar, View bottomBar, boolean fullScreen) {
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * True for actions started over the preview (it passed its bars, or asked for full screen).
     */
    public boolean isDarkMode() {
        // Either bar is enough. Both null and not full screen gives the light look.
        return fullScreen || topBar != null || bottomBar != null;
    }

    public boolean isDismissOnClick() {
        return dismissOnClick;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }
}
