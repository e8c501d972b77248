package themecolor;

import android.content.Context;

import util.AppContext;

/**
 * The theme colour chosen in {@code ThemeColorDialog}: 0 red, 1 green, 2 blue. Stored in the app
 * preferences.
 */
public class ThemeColorSettings {

    /**
     * Preference key in the "app_sp" file. Renaming it drops every saved choice back to 0.
     */
    private static final String KEY = "key_theme_color_index";

    /**
     * Volatile so the double-checked lock below never hands another thread a half-built instance.
     */
    private static volatile ThemeColorSettings instance;

    private ThemeColorSettings() {
    }

    public static ThemeColorSettings getInstance() {
        if (instance == null) {
            synchronized (ThemeColorSettings.class) {
                if (instance == null) {
                    instance = new ThemeColorSettings();
                }
            }
        }
        return instance;
    }

    /** The saved index, 0 (red) until one is chosen. */
    public int getColorIndex() {
        // Needs AppContext.attach to have run first; before that getContext is null. The index is
        // returned as stored, without a range check.
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .getInt(KEY, 0);
    }

    /**
     * apply updates the in-memory value at once, so getColorIndex sees it immediately. The disk
     * write happens later.
     */
    public void setColorIndex(int index) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY, index)
                .apply();
    }
}
