package app.player2;

import android.view.Surface;

/**
 * Where the player renders: the kind of screen ({@link #getType()}: 0 none, 1 the full-screen
 * player, 2 the floating window) and its surface. {@link #getState()} folds both into one value:
 * 0 nothing shown, 1 full screen waiting for its surface, 2 full screen drawing, 3 floating window
 * waiting for its surface, 4 floating window drawing. Instances come from {@link PlayerSurfaces}.
 */
public class PlayerStatus {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SCREEN = 1;
    public static final int TYPE_FLOAT = 2;

    private final int type;
    private final int state;
    private final Surface surface;

    /**
     * The constructor is package-private, so instances come only from PlayerSurfaces within this
     * package.
     */
    PlayerStatus(int type, Surface surface) {
        this.type = type;
        this.surface = surface;
        // For example, full screen with a surface gives 1×2−0 = 2 and without one 1; floating
        // gives 4 or 3; TYPE_NONE always gives 0.
        this.state = type == TYPE_NONE ? 0 : type * 2 - (surface == null ? 1 : 0);
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /**
     * The surface to draw on, or null when the screen has none (yet).
     */
    public Surface getSurface() {
        return surface;
    }
}
