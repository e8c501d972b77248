package app.gallery.list;

import com.prisario.gallery.base.BaseActivity;

/**
 * Album page that can stand in a {@link NestedPageHolder} or in an activity of its own: the group
 * image page and the group list pages. It has the selection bar views of {@link BaseAlbumPage}.
 */
public abstract class BasePageView extends BaseAlbumPage {

    /**
     * This class adds no state; the constructor only passes the activity on to BaseAlbumPage.
     */
    public BasePageView(BaseActivity activity) {
        super(activity);
    }
}
