package popup;

import java.util.List;

import menu.MenuItem;

/**
 * Supplies the items of a screen's popup menus when the click listener does not: the main menu
 * and the rotate submenu.
 */
public interface MenuProvider {

    /** Items of the main popup menu. */
    List<MenuItem> getMenuItems();

    /** Items of the rotate submenu. */
    List<MenuItem> getRotateItems();
}
