package language;

import themecolor.ThemeColorSettings;

/**
 * The choice made on the Settings language row. That row's dialog ({@code ThemeColorDialog})
 * stores its pick through {@link ThemeColorSettings}, so the index is read from there and the row
 * shows the same entry before and after the dialog.
 */
public class LanguageManager {

    private static volatile LanguageManager instance;

    private LanguageManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /** Index of the chosen entry (0 to 2). */
    public int getLanguageIndex() {
        // Shares the stored index with the theme colour setting, so changing that range changes
        // this one.
        return ThemeColorSettings.getInstance().getColorIndex();
    }
}
