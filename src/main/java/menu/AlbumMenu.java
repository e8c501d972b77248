package menu;

import android.app.Activity;

import java.util.List;

import popup.MenuProvider;

/**
 * The screen's main popup menu: the listener's primary items, or the provider's menu items when a
 * provider is given.
 */
public class AlbumMenu extends PopupMenu {

    private final MenuProvider provider;

    public AlbumMenu(Activity activity, ActionMenuListener listener) {
        this(activity, null, listener);
    }

    public AlbumMenu(Activity activity, MenuProvider provider, ActionMenuListener listener) {
        super(activity, listener);
        this.provider = provider;
    }

    @Override
    protected List<MenuItem> getItems() {
        // A provider takes precedence; the listener then only receives clicks, its primary items
        // are not read.
        if (provider != null) {
            return provider.getMenuItems();
        }
        // Without a listener this is null and show displays nothing.
        return listener == null ? null : listener.getPrimaryItems();
    }
}
