package theme;

/**
 * Receives the new theme whenever the global theme changes (see {@link skin.ThemeRegistry}).
 */
public interface ThemeListener {

    /**
     * Called on the main thread with the theme that is now current.
     */
    void onThemeChanged(ThemeEvent theme);
}
