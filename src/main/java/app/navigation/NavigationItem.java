package app.navigation;

/**
 * One entry of the photo editor's navigation row: a title, a short label shown when there is no
 * room for the title, an icon and the entry's colour (ARGB).
 */
public class NavigationItem {

    private final int titleRes;
    private final String shortLabel;
    private final int iconRes;
    private final int color;

    /**
     * The item is immutable, with every field set here; titleRes and iconRes are resource ids, not
     * loaded resources.
     */
    public NavigationItem(int titleRes, String shortLabel, int iconRes, int color) {
        this.titleRes = titleRes;
        this.shortLabel = shortLabel;
        this.iconRes = iconRes;
        this.color = color;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getColor() {
        return color;
    }
}
