package menu;

import android.app.Activity;

import java.util.List;

import popup.MenuProvider;

/**
 * Submenu opened from an item with an arrow: the listener's secondary items, or the provider's
 * rotate items when a provider is given.
 */
public class GroupMenu extends PopupMenu {

    private final MenuProvider provider;

    public GroupMenu(Activity activity, ActionMenuListener listener) {
        this(activity, null, listener);
    }

    public GroupMenu(Activity activity, MenuProvider provider, ActionMenuListener listener) {
        super(activity, listener);
        this.provider = provider;
    }

    @Override
    protected List<MenuItem> getItems() {
        // With a provider its rotate items replace the secondary items; clicks still go to the
        // listener.
        if (provider != null) {
            return provider.getRotateItems();
        }
        // Without a listener this is null and show displays nothing.
        return listener == null ? null : listener.getSecondaryItems();
    }
}
