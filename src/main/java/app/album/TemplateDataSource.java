/*
 * Supplies template item lists by grouping item objects, which are not declared in this class,
 * into ordered lists. getItemsByType is the single dispatch point: it maps an int type code to one
 * group getter. Each group getter fills its list on the first call and returns that same list
 * afterwards. getAllItems builds a cross-section of several groups into a list owned here.
 * getNavigationItems builds a fresh list on every call, and getDefaultItems delegates to the base
 * loader. The context passed to the constructor goes to the base class and is also kept here for
 * default item loading.
 */
package app.album;

import app.resources.ResourceIds;
import app.resources.ResourceIds3;

import android.content.Context;

import app.navigation.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the concrete TemplateRepository; the group lists and item fields it reads are not
 * declared here, and only allItems and context are.
 */
public class TemplateDataSource extends app.templates.BaseTemplateDataSource implements app.data.TemplateRepository {

    /**
     * Cache for getAllItems: empty until the first call, then holding 54 entries; it is raw-typed,
     * so any element type compiles into it.
     */
    private final ArrayList allItems = new ArrayList();

    /**
     * Held alongside the reference given to super so that getDefaultItems can pass it to
     * loadDefaultItems; it is package-private, so same-package code can read or replace it.
     */
    Context context;

    public TemplateDataSource(Context context) {
        // super(context) has to run first, so the base class receives the context before this
        // class stores its own reference.
        super(context);
        this.context = context;
    }

    /**
     * Maps type codes 1 to 10 to one group getter each; every other value, including 0, negatives
     * and anything above 10, falls through to getExtraItems. Example: type 6 returns the 12-entry
     * category list, while type 11 returns the 10-entry extra list. The branches are not in
     * numeric order, but each code appears only once, so their order does not change the result.
     */
    @Override
    public List getItemsByType(int type) {
        if (type == 1) {
            return this.getAllItems();
        } else if (type == 6) {
            return this.getCategoryItems();
        } else if (type == 7) {
            return this.getSecondaryItems();
        } else if (type == 5) {
            return this.getHeaderItems();
        } else if (type == 4) {
            return this.getToolItems();
        } else if (type == 3) {
            return this.getFooterItems();
        } else if (type == 9) {
            return this.getTopItems();
        } else if (type == 8) {
            return this.getSearchItems();
        } else if (type == 2) {
            return this.getBottomItems();
        } else if (type == 10) {
            return this.getSideItems();
        } else {
            return this.getExtraItems();
        }
    }

    /**
     * Unlike the group getters, nothing is cached here; each call goes to the base loader with the
     * stored context.
     */
    @Override
    public List getDefaultItems() {
        return super.loadDefaultItems(this.context);
    }

    /**
     * Builds a new list of 12 entries on every call, so a caller may change the result without
     * affecting later calls. Each entry pairs a string resource, a one-letter label, an icon
     * resource and a raw int value. The labels repeat (N, P and D each appear twice), so a label
     * alone does not identify an entry.
     */
    @Override
    public List getNavigationItems() {
        List<NavigationItem> items = new ArrayList<NavigationItem>();
        items.add(new NavigationItem(ResourceIds3.navigation_next, "N", ResourceIds.ic_navigation_next_item, -869390813));
        items.add(new NavigationItem(ResourceIds3.navigation_prev, "P", ResourceIds.ic_navigation_prev_item, -865835452));
        items.add(new NavigationItem(ResourceIds3.navigation_down, "D", ResourceIds.ic_navigation_down, -860169605));
        items.add(new NavigationItem(ResourceIds3.navigation_menu, "M", ResourceIds.ic_navigation_menu, -866633177));
        items.add(new NavigationItem(ResourceIds3.navigation_first, "F", ResourceIds.ic_navigation_first_item, -856586173));
        items.add(new NavigationItem(ResourceIds3.navigation_nextns, "N", ResourceIds.ic_navigation_nextns, -855653253));
        items.add(new NavigationItem(ResourceIds3.navigation_prevns, "P", ResourceIds.ic_navigation_prevns, -856048195));
        items.add(new NavigationItem(ResourceIds3.navigation_comment, "C", ResourceIds.ic_navigation_comment_enabled, -855657121));
        items.add(new NavigationItem(ResourceIds3.navigation_slide, "S", ResourceIds.ic_navigation_slide, -867511297));
        items.add(new NavigationItem(ResourceIds3.navigation_album, "A", ResourceIds.ic_navigation_album, -860169605));
        items.add(new NavigationItem(ResourceIds3.navigation_backgroundarea, "B", ResourceIds.ic_format_backgroundarea, -868599238));
        items.add(new NavigationItem(ResourceIds3.navigation_duplicate, "D", ResourceIds.ic_navigation_duplicate, -865948578));
        return items;

    }

    /**
     * Fills the list only while it is empty, so the 18 adds run once and later calls return the
     * same list instance. If a caller clears the returned list, the next call refills it; if a
     * caller adds to it, the fill is skipped and the added entry stays. The order is 17 down to
     * 14, then 9 down to 2, then 18, then 13 down to 10, and 1 last.
     */
    @Override
    public List getTopItems() {
        if (this.topItems.isEmpty()) {
            this.topItems.add(this.topItem17);
            this.topItems.add(this.topItem16);
            this.topItems.add(this.topItem15);
            this.topItems.add(this.topItem14);
            this.topItems.add(this.topItem9);
            this.topItems.add(this.topItem8);
            this.topItems.add(this.topItem7);
            this.topItems.add(this.topItem6);
            this.topItems.add(this.topItem5);
            this.topItems.add(this.topItem4);
            this.topItems.add(this.topItem3);
            this.topItems.add(this.topItem2);
            this.topItems.add(this.topItem18);
            this.topItems.add(this.topItem13);
            this.topItems.add(this.topItem12);
            this.topItems.add(this.topItem11);
            this.topItems.add(this.topItem10);
            this.topItems.add(this.topItem1);
        }

        return this.topItems;
    }

    /**
     * Uses the same fill-once pattern with 9 entries: 7 down to 4, then 9 and 8, then 3 down to 1.
     */
    @Override
    public List getSideItems() {
        if (this.sideItems.isEmpty()) {
            this.sideItems.add(this.sideItem7);
            this.sideItems.add(this.sideItem6);
            this.sideItems.add(this.sideItem5);
            this.sideItems.add(this.sideItem4);
            this.sideItems.add(this.sideItem9);
            this.sideItems.add(this.sideItem8);
            this.sideItems.add(this.sideItem3);
            this.sideItems.add(this.sideItem2);
            this.sideItems.add(this.sideItem1);
        }

        return this.sideItems;
    }

    /**
     * Has 18 entries in the order 18 to 16, 6 to 2, 15, 9 to 7, 14 to 10, then 1; callers see list
     * positions, not field numbers, so position 0 holds item 18.
     */
    @Override
    public List getSecondaryItems() {
        if (this.secondaryItems.isEmpty()) {
            this.secondaryItems.add(this.secondaryItem18);
            this.secondaryItems.add(this.secondaryItem17);
            this.secondaryItems.add(this.secondaryItem16);
            this.secondaryItems.add(this.secondaryItem6);
            this.secondaryItems.add(this.secondaryItem5);
            this.secondaryItems.add(this.secondaryItem4);
            this.secondaryItems.add(this.secondaryItem3);
            this.secondaryItems.add(this.secondaryItem2);
            this.secondaryItems.add(this.secondaryItem15);
            this.secondaryItems.add(this.secondaryItem9);
            this.secondaryItems.add(this.secondaryItem8);
            this.secondaryItems.add(this.secondaryItem7);
            this.secondaryItems.add(this.secondaryItem14);
            this.secondaryItems.add(this.secondaryItem13);
            this.secondaryItems.add(this.secondaryItem12);
            this.secondaryItems.add(this.secondaryItem11);
            this.secondaryItems.add(this.secondaryItem10);
            this.secondaryItems.add(this.secondaryItem1);
        }

        return this.secondaryItems;
    }

    /**
     * Has 14 entries: 4 to 2, 14 to 12, 9 to 5, then 11 and 10, and 1 last.
     */
    @Override
    public List getBottomItems() {
        if (this.bottomItems.isEmpty()) {
            this.bottomItems.add(this.bottomItem4);
            this.bottomItems.add(this.bottomItem3);
            this.bottomItems.add(this.bottomItem2);
            this.bottomItems.add(this.bottomItem14);
            this.bottomItems.add(this.bottomItem13);
            this.bottomItems.add(this.bottomItem12);
            this.bottomItems.add(this.bottomItem9);
            this.bottomItems.add(this.bottomItem8);
            this.bottomItems.add(this.bottomItem7);
            this.bottomItems.add(this.bottomItem6);
            this.bottomItems.add(this.bottomItem5);
            this.bottomItems.add(this.bottomItem11);
            this.bottomItems.add(this.bottomItem10);
            this.bottomItems.add(this.bottomItem1);
        }

        return this.bottomItems;
    }

    /**
     * Also serves as the fallback for any unmatched type code in getItemsByType; it has 10
     * entries: 4 to 2, 9 to 5, then 10, and 1 last.
     */
    @Override
    public List getExtraItems() {
        if (this.extraItems.isEmpty()) {
            this.extraItems.add(this.extraItem4);
            this.extraItems.add(this.extraItem3);
            this.extraItems.add(this.extraItem2);
            this.extraItems.add(this.extraItem9);
            this.extraItems.add(this.extraItem8);
            this.extraItems.add(this.extraItem7);
            this.extraItems.add(this.extraItem6);
            this.extraItems.add(this.extraItem5);
            this.extraItems.add(this.extraItem10);
            this.extraItems.add(this.extraItem1);
        }

        return this.extraItems;
    }

    /**
     * Has 16 entries: 3 and 2, then 16 to 14, 9 to 4, 13 to 10, and 1 last.
     */
    @Override
    public List getToolItems() {
        if (this.toolItems.isEmpty()) {
            this.toolItems.add(this.toolItem3);
            this.toolItems.add(this.toolItem2);
            this.toolItems.add(this.toolItem16);
            this.toolItems.add(this.toolItem15);
            this.toolItems.add(this.toolItem14);
            this.toolItems.add(this.toolItem9);
            this.toolItems.add(this.toolItem8);
            this.toolItems.add(this.toolItem7);
            this.toolItems.add(this.toolItem6);
            this.toolItems.add(this.toolItem5);
            this.toolItems.add(this.toolItem4);
            this.toolItems.add(this.toolItem13);
            this.toolItems.add(this.toolItem12);
            this.toolItems.add(this.toolItem11);
            this.toolItems.add(this.toolItem10);
            this.toolItems.add(this.toolItem1);
        }

        return this.toolItems;
    }

    /**
     * Has 14 entries in the same index pattern as the bottom list: 4 to 2, 14 to 12, 9 to 5, then
     * 11 and 10, and 1 last.
     */
    @Override
    public List getFooterItems() {
        if (this.footerItems.isEmpty()) {
            this.footerItems.add(this.footerItem4);
            this.footerItems.add(this.footerItem3);
            this.footerItems.add(this.footerItem2);
            this.footerItems.add(this.footerItem14);
            this.footerItems.add(this.footerItem13);
            this.footerItems.add(this.footerItem12);
            this.footerItems.add(this.footerItem9);
            this.footerItems.add(this.footerItem8);
            this.footerItems.add(this.footerItem7);
            this.footerItems.add(this.footerItem6);
            this.footerItems.add(this.footerItem5);
            this.footerItems.add(this.footerItem11);
            this.footerItems.add(this.footerItem10);
            this.footerItems.add(this.footerItem1);
        }

        return this.footerItems;
    }

    /**
     * Has 18 entries: 9 to 4, 16 to 10, then 1, 3 and 2, then 18 and 17; unlike the other groups,
     * item 1 is not last here.
     */
    @Override
    public List getHeaderItems() {
        if (this.headerItems.isEmpty()) {
            this.headerItems.add(this.headerItem9);
            this.headerItems.add(this.headerItem8);
            this.headerItems.add(this.headerItem7);
            this.headerItems.add(this.headerItem6);
            this.headerItems.add(this.headerItem5);
            this.headerItems.add(this.headerItem4);
            this.headerItems.add(this.headerItem16);
            this.headerItems.add(this.headerItem15);
            this.headerItems.add(this.headerItem14);
            this.headerItems.add(this.headerItem13);
            this.headerItems.add(this.headerItem12);
            this.headerItems.add(this.headerItem11);
            this.headerItems.add(this.headerItem10);
            this.headerItems.add(this.headerItem1);
            this.headerItems.add(this.headerItem3);
            this.headerItems.add(this.headerItem2);
            this.headerItems.add(this.headerItem18);
            this.headerItems.add(this.headerItem17);
        }

        return this.headerItems;
    }

    /**
     * Has 12 entries: 7 to 2, then 12 to 8, and 1 last.
     */
    @Override
    public List getCategoryItems() {
        if (this.categoryItems.isEmpty()) {
            this.categoryItems.add(this.categoryItem7);
            this.categoryItems.add(this.categoryItem6);
            this.categoryItems.add(this.categoryItem5);
            this.categoryItems.add(this.categoryItem4);
            this.categoryItems.add(this.categoryItem3);
            this.categoryItems.add(this.categoryItem2);
            this.categoryItems.add(this.categoryItem12);
            this.categoryItems.add(this.categoryItem11);
            this.categoryItems.add(this.categoryItem10);
            this.categoryItems.add(this.categoryItem9);
            this.categoryItems.add(this.categoryItem8);
            this.categoryItems.add(this.categoryItem1);
        }

        return this.categoryItems;
    }

    /**
     * Has 17 entries: 7 to 4, 17 to 13, then 9 and 8, then 3 and 2, then 12 to 10, and 1 last.
     */
    @Override
    public List getSearchItems() {
        if (this.searchItems.isEmpty()) {
            this.searchItems.add(this.searchItem7);
            this.searchItems.add(this.searchItem6);
            this.searchItems.add(this.searchItem5);
            this.searchItems.add(this.searchItem4);
            this.searchItems.add(this.searchItem17);
            this.searchItems.add(this.searchItem16);
            this.searchItems.add(this.searchItem15);
            this.searchItems.add(this.searchItem14);
            this.searchItems.add(this.searchItem13);
            this.searchItems.add(this.searchItem9);
            this.searchItems.add(this.searchItem8);
            this.searchItems.add(this.searchItem3);
            this.searchItems.add(this.searchItem2);
            this.searchItems.add(this.searchItem12);
            this.searchItems.add(this.searchItem11);
            this.searchItems.add(this.searchItem10);
            this.searchItems.add(this.searchItem1);
        }

        return this.searchItems;
    }

    /**
     * Reached through type 1. Fills the list declared in this class once, with 54 items drawn from
     * the top, bottom, header, extra, side, search and category groups. No secondary, tool or
     * footer items are included. The same objects held by the group lists are added here, not
     * copies, so a change to an item's state shows in both lists.
     */
    @Override
    public List getAllItems() {
        // The adds mix groups in no grouped order, and this sequence is exactly the order that
        // type 1 callers receive.
        if (this.allItems.isEmpty()) {
            this.allItems.add(this.searchItem10);
            this.allItems.add(this.bottomItem9);
            this.allItems.add(this.bottomItem11);
            this.allItems.add(this.headerItem6);
            this.allItems.add(this.bottomItem5);
            this.allItems.add(this.bottomItem10);
            this.allItems.add(this.bottomItem1);
            this.allItems.add(this.bottomItem3);
            this.allItems.add(this.topItem18);
            this.allItems.add(this.extraItem6);
            this.allItems.add(this.headerItem11);
            this.allItems.add(this.bottomItem7);
            this.allItems.add(this.topItem7);
            this.allItems.add(this.topItem8);
            this.allItems.add(this.categoryItem1);
            this.allItems.add(this.bottomItem6);
            this.allItems.add(this.sideItem8);
            this.allItems.add(this.topItem17);
            this.allItems.add(this.bottomItem8);
            this.allItems.add(this.sideItem1);
            this.allItems.add(this.headerItem2);
            this.allItems.add(this.headerItem4);
            this.allItems.add(this.topItem1);
            this.allItems.add(this.searchItem3);
            this.allItems.add(this.headerItem15);
            this.allItems.add(this.headerItem10);
            this.allItems.add(this.searchItem12);
            this.allItems.add(this.searchItem14);
            this.allItems.add(this.bottomItem14);
            this.allItems.add(this.sideItem9);
            this.allItems.add(this.topItem14);
            this.allItems.add(this.topItem13);
            this.allItems.add(this.searchItem8);
            this.allItems.add(this.topItem12);
            this.allItems.add(this.searchItem5);
            this.allItems.add(this.topItem5);
            this.allItems.add(this.extraItem4);
            this.allItems.add(this.extraItem5);
            this.allItems.add(this.topItem2);
            this.allItems.add(this.topItem16);
            this.allItems.add(this.topItem15);
            this.allItems.add(this.topItem10);
            this.allItems.add(this.topItem9);
            this.allItems.add(this.topItem3);
            this.allItems.add(this.topItem11);
            this.allItems.add(this.extraItem2);
            this.allItems.add(this.extraItem3);
            this.allItems.add(this.extraItem7);
            this.allItems.add(this.extraItem8);
            this.allItems.add(this.extraItem9);
            this.allItems.add(this.extraItem10);
            this.allItems.add(this.extraItem1);
            this.allItems.add(this.bottomItem13);
            this.allItems.add(this.headerItem8);
        }

        return this.allItems;
    }
}
