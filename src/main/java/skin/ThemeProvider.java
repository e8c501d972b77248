package skin;

import theme.ThemeEvent;

/**
 * Source of the app's themes. The registry asks it for the current theme and hands it new themes
 * to apply; the app's implementation is {@code app.ui.theme.ThemeManager}.
 */
public interface ThemeProvider {

    /**
     * Returns the theme in use now.
     */
    ThemeEvent getTheme();

    /**
     * Makes the given theme current, stores it, and reports it through
     * {@link ThemeRegistry#notifyThemeChanged(ThemeEvent)}.
     */
    void applyTheme(ThemeEvent theme);
}
