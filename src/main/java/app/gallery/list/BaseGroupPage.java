/*
 * Runs a page's data load on a background executor and hands the result back on the UI thread, but
 * only while the page is attached. attachTo clears the detached flag, adds the page view to the
 * container if the view has no parent, and calls loadData, which submits this object as a
 * Runnable. run calls createData on the worker thread and posts deliver to the UI thread, and
 * deliver passes the data to onDataLoaded. The detached flag is read by both threads and starts
 * true, so nothing is delivered before the first attachTo. Subclasses override createData,
 * onDataLoaded, getView and the menu-item getters.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import executor.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import menu.MenuItem;
import menu.PopupMenu;

public abstract class BaseGroupPage implements Runnable, PopupMenu.ActionMenuListener {
    protected BaseActivity activity;
    private final AtomicBoolean detached = new AtomicBoolean(true);

    protected View view;

    public BaseGroupPage(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag is checked again here because detach may be called while createData is still
     * running on the worker thread.
     */
    private void deliver(Object data) {
        if (!detached.get()) onDataLoaded(data);
    }

    public void attachTo(ViewGroup container) {
        detached.set(false);
        // By default getView returns the field itself, so a subclass must assign view, or override
        // getView, before it is attached.
        if (view == null) view = getView();
        if (view.getParent() == null) container.addView(view);
        loadData();
    }

    public void detach() {
        detached.set(true);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public List getPrimaryItems() {
        return null;
    }

    public List getSecondaryItems() {
        return null;
    }

    public View getView() {
        return view;
    }

    public List getTertiaryItems() {
        return null;
    }

    public List getQuaternaryItems() {
        return null;
    }

    public List getQuinaryItems() {
        return null;
    }

    public List getSenaryItems() {
        return null;
    }

    public List getSeptenaryItems() {
        return null;
    }

    public boolean useSerialExecutor() {
        return false;
    }

    public void loadData() {
        (useSerialExecutor() ? BackgroundExecutor.getSerialExecutor() : BackgroundExecutor.getExecutor()).execute(this);
    }

    // Builds the data off the UI thread and hands it over unless the page was detached meanwhile.
    @Override
    public void run() {
        if (detached.get()) return;
        Object data = createData();
        activity.runOnUiThread(() -> deliver(data));
    }

    protected Object createData() {
        return null;
    }

    @Override
    public void onMenuItemClick(MenuItem item, View menuView) {
    }

    protected void onDataLoaded(Object data) {
    }

    public int findPosition(ImageEntity image) {
        return -1;
    }

    /**
     * Handles back; a page with no state of its own to leave does not consume it.
     */
    public boolean onBackPress() {
        return false;
    }
}
