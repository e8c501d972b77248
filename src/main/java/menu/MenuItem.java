package menu;

/**
 * One row of a popup menu. Its id is what listeners compare in onMenuItemClick; items made from a
 * string resource use that resource as id and title. Items with an arrow lead to further choices
 * (a submenu or a dialog). A disabled item is shown dimmed and cannot be clicked.
 */
public class MenuItem {

    private final int id;
    final int titleRes;
    final boolean arrow;
    /**
     * Items start enabled. The flag is read when the menu is shown, so changing it later does not
     * alter rows already showing.
     */
    private boolean enabled = true;

    MenuItem(int id, int titleRes, boolean arrow) {
        this.id = id;
        this.titleRes = titleRes;
        this.arrow = arrow;
    }

    /**
     * A plain item titled with the string resource, which is also its id.
     */
    public static MenuItem create(int titleRes) {
        // The id equals the title resource, so listeners match clicks against string resources.
        return new MenuItem(titleRes, titleRes, false);
    }

    /**
     * An item titled with the string resource (also its id) that leads to further choices.
     */
    public static MenuItem createWithArrow(int titleRes) {
        return new MenuItem(titleRes, titleRes, true);
    }

    public int getId() {
        return id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }
}
