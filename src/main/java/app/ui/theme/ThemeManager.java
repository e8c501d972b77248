/*
 * Provides the app's current ThemeColors, building the light and dark themes lazily on first
 * request and caching them. getTheme resolves the theme once from the stored theme mode, using the
 * system night flag when that mode is 0 and the stored day-night flag otherwise. applyTheme
 * replaces the current theme, saves the day-night flag and, for light themes, the skin color, then
 * notifies the ThemeRegistry.
 */
package app.ui.theme;

import app.gallery.actions.SettingsStore;
import util.AppContext;
import theme.ThemeEvent;
import skin.ThemeProvider;
import skin.ThemeRegistry;

public class ThemeManager implements ThemeProvider {
  /**
   * Only -1 counts as a default color, so isDefaultValue is true for -1 and false for everything
   * else.
   */
  private static final int[] defaultColors = new int[]{-1};
  private ThemeColors lightTheme;
  private ThemeColors darkTheme;
  private ThemeColors currentTheme;
  
  public static boolean isDefaultValue(int color) {
    int[] colors = defaultColors;
    int count = colors.length;

    for(int index = 0; index < count; ++index) {
      if (color == colors[index]) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void applyTheme(ThemeEvent theme) {
    // Throws ClassCastException for any ThemeEvent that is not a ThemeColors. A light theme becomes the
    // cached light theme and its base color is saved as the app skin.
    this.currentTheme = (ThemeColors)theme;
    boolean dark = this.currentTheme.isDark();
    boolean light = this.currentTheme.isLight();
    // Receives isDark, so a theme whose mode is neither light nor dark stores false.
    SettingsStore.getInstance().setDayNight(dark);
    if (light) {
      this.lightTheme = this.currentTheme;
      SettingsStore.getInstance().setAppSkin(this.currentTheme.getBaseColorValue());
    }
    ThemeRegistry.getInstance().notifyThemeChanged(theme);
  }

  @Override
  public ThemeEvent getTheme() {
    if (this.currentTheme == null) {
      boolean nightMode;
      if (SettingsStore.getInstance().getThemeMode() == 0) {
        // follow the system night mode
        if ((AppContext.getInstance().getContext().getResources().getConfiguration().uiMode & 48) == 32) {
          nightMode = true;
        } else {
          nightMode = false;
        }
        if (nightMode) {
          // Goes through the registry's provider cast to ThemeManager, which throws
          // ClassCastException if another provider type is registered and can build the theme on
          // an instance other than this one.
          this.currentTheme = ((ThemeManager)ThemeRegistry.getInstance().getThemeProvider()).getDarkTheme();
        } else {
          this.currentTheme = ((ThemeManager)ThemeRegistry.getInstance().getThemeProvider()).getLightTheme();
        }
      } else if (SettingsStore.getInstance().isDayNight()) {
        this.currentTheme = getDarkTheme();
      } else {
        this.currentTheme = getLightTheme();
      }
    }
    return this.currentTheme;
  }

  public static int getDefaultColor(int color) {
    return -6184543;
  }

  /**
   * Calls setMode before setBaseColor because setBaseColor reads isDark to choose the primary
   * color.
   */
  public ThemeColors getDarkTheme() {
    if (this.darkTheme == null) {
      this.darkTheme = new ThemeColors();
      this.darkTheme.setMode(-15526890);
      this.darkTheme.setBaseColor(-15526890);
    }
    return this.darkTheme;
  }

  /**
   * Reads the saved skin only on first creation; later skin changes take effect when applyTheme
   * replaces the cached light theme.
   */
  public ThemeColors getLightTheme() {
    if (this.lightTheme == null) {
      int skin = SettingsStore.getInstance().getAppSkin();
      this.lightTheme = new ThemeColors();
      this.lightTheme.setMode(-1);
      this.lightTheme.setBaseColor(skin);
    }
    return this.lightTheme;
  }
}
