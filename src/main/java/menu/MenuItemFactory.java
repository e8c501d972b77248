/*
 * Builds a new list of rotate items on each call; each item's id is its title resource.
 */
package menu;

import java.util.ArrayList;
import java.util.List;

import app.resources.R;

/**
 * Items of the rotate submenu: left, right and 180 degrees.
 */
public final class MenuItemFactory {

    private MenuItemFactory() {
    }

    /**
     * Listeners match these ids against the three string resources.
     */
    public static List<MenuItem> createItems() {
        List<MenuItem> items = new ArrayList<>(3);
        items.add(MenuItem.create(R.string.action_rotate_left));
        items.add(MenuItem.create(R.string.action_rotate_right));
        items.add(MenuItem.create(R.string.action_rotate_180));
        return items;
    }
}
