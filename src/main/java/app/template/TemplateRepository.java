package app.template;

import java.util.List;

/**
 * The lists of items the photo editor's item panel offers, by kind, as the app supplies them.
 */
public interface TemplateRepository {

    /** The items of one kind. */
    List getListByKind(int kind);

    /** The items shown before any kind is chosen. */
    List getAllList();

    /** How many items the given kind has. */
    int getCountByKind(int kind);

    /**
     * The panel's layout: the kind it opens on and how many kinds there are.
     */
    TemplateSettings getSettings();

    /** The entries of the panel's navigation row. */
    List getRecentList();
}
