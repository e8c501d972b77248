package menu;

import android.app.Activity;

import java.util.List;

/**
 * Menu showing one of the listener's item lists by index: 0 primary, 1 secondary (the rotate
 * submenu of the preview screens), 2 tertiary, 3 quaternary, 4 quinary, 5 senary, 6 septenary.
 */
public class RotateMenu extends PopupMenu {

    /**
     * Fixed at construction; the menu always reads the same list.
     */
    private final int listIndex;

    public RotateMenu(Activity activity, int listIndex, ActionMenuListener listener) {
        super(activity, listener);
        this.listIndex = listIndex;
    }

    @Override
    protected List<MenuItem> getItems() {
        if (listener == null) {
            return null;
        }
        // Any index outside 0 to 6 gives null, as do lists the listener does not override; show
        // then displays nothing.
        switch (listIndex) {
            case 0:
                return listener.getPrimaryItems();
            case 1:
                return listener.getSecondaryItems();
            case 2:
                return listener.getTertiaryItems();
            case 3:
                return listener.getQuaternaryItems();
            case 4:
                return listener.getQuinaryItems();
            case 5:
                return listener.getSenaryItems();
            case 6:
                return listener.getSeptenaryItems();
            default:
                return null;
        }
    }
}
