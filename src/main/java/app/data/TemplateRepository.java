package app.data;

import app.template.TemplateSettings;

import java.util.List;

/**
 * The item lists of the photo editor's emoji sticker panel, one per kind, with the panel's
 * default items, navigation entries and settings.
 */
public interface TemplateRepository {

    /** The list of one kind number (1 to 10; any other number gives the extra kind). */
    List getItemsByType(int type);

    /**
     * All lists are raw List types, so callers cast the elements themselves.
     */
    List getDefaultItems();

    List getNavigationItems();

    int getCountByType(int type);

    TemplateSettings getSettings();

    List getAllItems();

    List getTopItems();

    List getSideItems();

    List getSecondaryItems();

    List getBottomItems();

    List getExtraItems();

    List getToolItems();

    List getFooterItems();

    List getHeaderItems();

    List getCategoryItems();

    List getSearchItems();
}
