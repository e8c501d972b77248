// Stand-in for the gift-wall library's settings (appwall.AppWallConfig); no offers are served.
package appwall;

/**
 * Settings handed to {@link AppWallManager#init}: whether the app wall is on, its display mode
 * and icon, and whether it shows notices, a badge and offer dialogs.
 */
public class AppWallConfig {

    private boolean enabled;
    private int mode;
    private int iconRes;
    private boolean showNotice;
    private boolean showBadge;
    private boolean showDialog;

    public AppWallConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AppWallConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public AppWallConfig setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public AppWallConfig setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
        return this;
    }

    public AppWallConfig setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
        return this;
    }

    public AppWallConfig setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowBadge() {
        return showBadge;
    }
}
