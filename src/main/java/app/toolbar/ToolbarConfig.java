package app.toolbar;

import java.util.List;

/**
 * The toolbars and menus of the photo editor, as lists of {@link app.data.ToolbarItem}, supplied
 * by the app.
 */
public abstract class ToolbarConfig {

    /**
     * Each getter returns ToolbarItem entries, but the raw List type means no element check at
     * compile time.
     */
    public abstract List getStartItems();

    public abstract List getBottomBarItems();

    public abstract List getGridItems();

    public abstract List getDrawerItems();

    public abstract List getSettingsItems();

    /** Whether the editor shows its optional feature entries. */
    public abstract boolean isFeatureEnabled();

    public abstract List getMenuItems();

    public abstract List getTabItems();

    public abstract List getFooterBarItems();
}
