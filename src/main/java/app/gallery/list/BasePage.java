package app.gallery.list;

import com.prisario.gallery.base.BaseActivity;

/**
 * A page of the main screen or of an album screen: a {@link BaseGroupPage} that can reload its data
 * and cancel its selection. Pages build their view in their constructor and register with the
 * event bus themselves while attached.
 */
public abstract class BasePage extends BaseGroupPage {

    public BasePage(BaseActivity activity) {
        super(activity);
    }

    /**
     * Loads the page's data again, e.g. after the media changed.
     */
    protected void reloadData() {
        // By default a reload is just another loadData call, so overriding this changes only
        // reloads and leaves loadData as it is.
        loadData();
    }

    /**
     * Leaves selection mode and clears the selection; a page without a selection has nothing to
     * cancel.
     */
    public void cancelSelection() {
    }
}
