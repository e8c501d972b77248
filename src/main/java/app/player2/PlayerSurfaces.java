package app.player2;

import android.view.Surface;

/**
 * Builds the {@link PlayerStatus} values handed to the player: the full-screen player, the
 * floating window, or no screen at all.
 */
public final class PlayerSurfaces {

    /**
     * One shared instance serves every caller, since it carries no surface.
     */
    private static final PlayerStatus NONE = new PlayerStatus(PlayerStatus.TYPE_NONE, null);

    private PlayerSurfaces() {
    }

    /**
     * Rendering on the full-screen player; the surface may be null while its view has none.
     */
    public static PlayerStatus create(Surface surface) {
        // A new value is made each time, so a changed surface needs a new status set on the state.
        return new PlayerStatus(PlayerStatus.TYPE_SCREEN, surface);
    }

    /**
     * Rendering on the floating window; the surface may be null while its view has none.
     */
    public static PlayerStatus fromSurface(Surface surface) {
        // This differs from create only in the type, which decides the state values 3 and 4.
        return new PlayerStatus(PlayerStatus.TYPE_FLOAT, surface);
    }

    /**
     * No screen: playback has no visible player.
     */
    public static PlayerStatus defaultStatus() {
        return NONE;
    }
}
