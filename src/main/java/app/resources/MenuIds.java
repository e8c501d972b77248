package app.resources;

/**
 * Holds the menus that the code reads as {@code MenuIds.x}. Each field takes its value from the
 * generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class MenuIds {
    /**
     * This is a menu resource id for inflating with a MenuInflater, not the id of a menu item.
     */
    public static int securitySetting = R.menu.security_setting;
}
