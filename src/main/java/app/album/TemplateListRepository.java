/*
 * Serves template lists, counts and settings by forwarding each TemplateRepository call to a
 * single TemplateDataSource.
 */
package app.album;

import android.content.Context;

import app.template.TemplateRepository;
import app.template.TemplateSettings;

import java.util.List;

/**
 * Repository that passes every call to a TemplateDataSource, created lazily on first use.
 */
public class TemplateListRepository implements TemplateRepository {
    private final Context context;
    /**
     * Null until the first call, then built from the stored context and reused for every later
     * call.
     */
    private TemplateDataSource delegate;

    public TemplateListRepository(Context context) {
        this.context = context;
    }

    private TemplateDataSource getDelegate() {
        if (delegate == null) {
            delegate = new TemplateDataSource(context);
        }
        return delegate;
    }

    @Override
    public List getListByKind(int kind) {
        return getDelegate().getItemsByType(kind);
    }

    @Override
    public List getAllList() {
        // The full list maps to the source's default items.
        return getDelegate().getDefaultItems();
    }

    @Override
    public int getCountByKind(int kind) {
        return getDelegate().getCountByType(kind);
    }

    @Override
    public TemplateSettings getSettings() {
        return getDelegate().getSettings();
    }

    @Override
    public List getRecentList() {
        // Recent entries come from the source's navigation items.
        return getDelegate().getNavigationItems();
    }
}
