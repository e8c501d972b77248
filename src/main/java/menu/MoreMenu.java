package menu;

import android.app.Activity;

import java.util.List;

/**
 * The toolbar's overflow menu: the listener's quinary items.
 */
public class MoreMenu extends PopupMenu {

    public MoreMenu(Activity activity, ActionMenuListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItem> getItems() {
        // No listener or no quinary items gives null, and show then displays nothing.
        return listener == null ? null : listener.getQuinaryItems();
    }
}
