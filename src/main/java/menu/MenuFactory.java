package menu;

import java.util.ArrayList;
import java.util.List;

import app.resources.R;

/**
 * Items of the album cover submenu: id 0 sets a cover picked by the user, id 1 resets the cover
 * to the newest item.
 */
public final class MenuFactory {

    private MenuFactory() {
    }

    public static List<MenuItem> createSecondaryItems() {
        // Ids 0 and 1 are fixed numbers, not resources; listeners compare against them. Neither
        // item has an arrow.
        List<MenuItem> items = new ArrayList<>(2);
        items.add(new MenuItem(0, R.string.ui_set_cover, false));
        items.add(new MenuItem(1, R.string.ui_reset_cover, false));
        return items;
    }
}
