/*
 * Overrides the base toolbar configuration's getters with fixed entry lists, one getter per bar or
 * menu, plus a feature switch that is off on every call. Each list getter builds a new list on
 * every call, so results are not shared between callers, and the order of the adds is the order
 * returned. Each entry pairs an int id with an icon and a label resource. Ids are local to each
 * list, so the same id names different actions in different lists. Ids 100 and 101 are rate and
 * close in all six lists that contain them.
 */
package app.album;

import app.resources.ResourceIds;
import app.resources.ResourceIds3;

import java.util.ArrayList;
import java.util.List;

import app.data.ToolbarItem;

public class ToolbarItemLists extends app.toolbar.ToolbarConfig {
    /**
     * Ids 1 to 3 equal the list position plus one here: history, then undo, then redo.
     */
    @Override
    public List getStartItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(1, ResourceIds.ic_history_toolbar, ResourceIds3.generic_history));
        items.add(new ToolbarItem(2, ResourceIds.ic_undo_toolbar, ResourceIds3.generic_undodesc));
        items.add(new ToolbarItem(3, ResourceIds.ic_redo_toolbar, ResourceIds3.generic_redodesc));
        return items;
    }

    /**
     * Holds undo and redo again, but numbered from 0, so code that matches ids has to know which
     * list an item came from.
     */
    @Override
    public List getBottomBarItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(0, ResourceIds.ic_undo_toolbar, ResourceIds3.generic_undodesc));
        items.add(new ToolbarItem(1, ResourceIds.ic_redo_toolbar, ResourceIds3.generic_redodesc));
        return items;
    }

    /**
     * Rate and close come first with ids 100 and 101, then ids 1 to 6 follow in order, so an id is
     * not a list index; for example, save is id 1 at index 2.
     */
    @Override
    public List getGridItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(100, ResourceIds.ic_rate_toolbar_item, ResourceIds3.generic_rate));
        items.add(new ToolbarItem(101, ResourceIds.ic_close_toolbar_item, ResourceIds3.generic_close));
        items.add(new ToolbarItem(1, ResourceIds.ic_save_toolbar_item, ResourceIds3.generic_saving));
        items.add(new ToolbarItem(2, ResourceIds.ic_home_item, ResourceIds3.generic_home_desc));
        items.add(new ToolbarItem(3, ResourceIds.ic_top_toolbar_item, ResourceIds3.generic_top));
        items.add(new ToolbarItem(4, ResourceIds.ic_message_toolbar_item, ResourceIds3.generic_messages));
        items.add(new ToolbarItem(5, ResourceIds.ic_image_toolbar_item, ResourceIds3.generic_images));
        items.add(new ToolbarItem(6, ResourceIds.ic_bottom_toolbar_item, ResourceIds3.generic_bottom));
        return items;
    }

    /**
     * Has nine entries whose ids run out of order (0, 7, 2, 100, 101, 9, 5, 3, 13); the id, not
     * the position, tells the entries apart.
     */
    @Override
    public List getDrawerItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(0, ResourceIds.ic_home_item, ResourceIds3.generic_home_desc));
        items.add(new ToolbarItem(7, ResourceIds.ic_open_item, ResourceIds3.generic_open));
        items.add(new ToolbarItem(2, ResourceIds.ic_templates_item, ResourceIds3.generic_templates));
        items.add(new ToolbarItem(100, ResourceIds.ic_rate_toolbar_item, ResourceIds3.generic_rate));
        items.add(new ToolbarItem(101, ResourceIds.ic_close_toolbar_item, ResourceIds3.generic_close));
        items.add(new ToolbarItem(9, ResourceIds.ic_premium_toolbar_item, ResourceIds3.generic_home_premium));
        items.add(new ToolbarItem(5, ResourceIds.ic_settings_toolbar_item, ResourceIds3.generic_settings));
        items.add(new ToolbarItem(3, ResourceIds.ic_history_toolbar, ResourceIds3.generic_history));
        items.add(new ToolbarItem(13, ResourceIds.ic_about_item, ResourceIds3.generic_about));
        return items;
    }

    /**
     * History uses id 6 here, but id 3 in the drawer and id 1 in the start list; redo is id 7 here
     * and id 3 in the start list.
     */
    @Override
    public List getSettingsItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(1, ResourceIds.ic_options_item, ResourceIds3.generic_options));
        items.add(new ToolbarItem(6, ResourceIds.ic_history_toolbar, ResourceIds3.generic_history));
        items.add(new ToolbarItem(0, ResourceIds.ic_action_item, ResourceIds3.generic_action));
        items.add(new ToolbarItem(100, ResourceIds.ic_rate_toolbar_item, ResourceIds3.generic_rate));
        items.add(new ToolbarItem(101, ResourceIds.ic_close_toolbar_item, ResourceIds3.generic_close));
        items.add(new ToolbarItem(7, ResourceIds.ic_redo_toolbar, ResourceIds3.generic_redodesc));
        items.add(new ToolbarItem(8, ResourceIds.ic_tools_item, ResourceIds3.generic_tools));
        return items;
    }

    /**
     * Returns false on every call, whatever the object's state.
     */
    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Undo is id 1 here, which matches the bottom bar but not the start list (id 2) or the footer
     * bar (id 3); save is id 4 here but id 1 in the grid.
     */
    @Override
    public List getMenuItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(0, ResourceIds.ic_share_item_alt, ResourceIds3.generic_share));
        items.add(new ToolbarItem(1, ResourceIds.ic_undo_toolbar, ResourceIds3.generic_undodesc));
        items.add(new ToolbarItem(100, ResourceIds.ic_rate_toolbar_item, ResourceIds3.generic_rate));
        items.add(new ToolbarItem(101, ResourceIds.ic_close_toolbar_item, ResourceIds3.generic_close));
        items.add(new ToolbarItem(3, ResourceIds.ic_home_item, ResourceIds3.generic_home_desc));
        items.add(new ToolbarItem(4, ResourceIds.ic_save_toolbar_item, ResourceIds3.generic_saving));
        items.add(new ToolbarItem(5, ResourceIds.ic_top_toolbar_item, ResourceIds3.generic_top));
        items.add(new ToolbarItem(6, ResourceIds.ic_message_toolbar_item, ResourceIds3.generic_messages));
        items.add(new ToolbarItem(7, ResourceIds.ic_image_toolbar_item, ResourceIds3.generic_images));
        return items;
    }

    /**
     * Is the longest list at 13 entries; its ids cover 0 to 11 except 2, plus 100 and 101, and
     * home is id 9 here versus 0 in the drawer and 2 in the grid.
     */
    @Override
    public List getTabItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(0, ResourceIds.ic_select_toolbar_item, ResourceIds3.generic_selectdesc));
        items.add(new ToolbarItem(1, ResourceIds.ic_save_toolbar_item, ResourceIds3.generic_saving));
        items.add(new ToolbarItem(100, ResourceIds.ic_rate_toolbar_item, ResourceIds3.generic_rate));
        items.add(new ToolbarItem(101, ResourceIds.ic_close_toolbar_item, ResourceIds3.generic_close));
        items.add(new ToolbarItem(3, ResourceIds.ic_top_toolbar_item, ResourceIds3.generic_top));
        items.add(new ToolbarItem(4, ResourceIds.ic_message_toolbar_item, ResourceIds3.generic_messages));
        items.add(new ToolbarItem(5, ResourceIds.ic_hue_item, ResourceIds3.generic_hue));
        items.add(new ToolbarItem(6, ResourceIds.ic_brightness_item, ResourceIds3.generic_brightness));
        items.add(new ToolbarItem(7, ResourceIds.ic_saturation_item, ResourceIds3.generic_saturation));
        items.add(new ToolbarItem(8, ResourceIds.ic_rotate_item, ResourceIds3.generic_rotate));
        items.add(new ToolbarItem(9, ResourceIds.ic_home_item, ResourceIds3.generic_home_desc));
        items.add(new ToolbarItem(10, ResourceIds.ic_image_toolbar_item, ResourceIds3.generic_images));
        items.add(new ToolbarItem(11, ResourceIds.ic_bottom_toolbar_item, ResourceIds3.generic_bottom));
        return items;
    }

    /**
     * Options and undo take ids 2 and 3, action takes 0 and redo takes 5; these differ from the
     * settings list, where options is 1 and redo is 7, so ids cannot be shared between the two
     * handlers.
     */
    @Override
    public List getFooterBarItems() {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();
        items.add(new ToolbarItem(2, ResourceIds.ic_options_item, ResourceIds3.generic_options));
        items.add(new ToolbarItem(3, ResourceIds.ic_undo_toolbar, ResourceIds3.generic_undodesc));
        items.add(new ToolbarItem(0, ResourceIds.ic_action_item, ResourceIds3.generic_action));
        items.add(new ToolbarItem(100, ResourceIds.ic_rate_toolbar_item, ResourceIds3.generic_rate));
        items.add(new ToolbarItem(101, ResourceIds.ic_close_toolbar_item, ResourceIds3.generic_close));
        items.add(new ToolbarItem(5, ResourceIds.ic_redo_toolbar, ResourceIds3.generic_redodesc));
        return items;
    }
}
