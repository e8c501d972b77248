/*
 * Wraps one replaceable child page inside a FrameLayout that serves as this page's own view.
 * Menus, menu-item clicks, back presses, position lookups and view lookups are forwarded to that
 * child.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import menu.MenuItem;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个子页面，并将大部分方法委托给它。
 */
public class NestedPageHolder extends BasePageView {
    private final ViewGroup container;
    private BaseAlbumPage childPage;

    public NestedPageHolder(BaseActivity activity) {
        super(activity);
        container = new FrameLayout(activity);
        // The container becomes this page's view, and child pages attach into it rather than into
        // the outer layout.
        this.view = container;
    }

    public BaseAlbumPage getChildPage() {
        return childPage;
    }

    public void setChildPage(BaseAlbumPage page) {
        // The previous child is detached before the new one attaches, so only one child sits in
        // the container. The page passed in must not be null, because attachTo is called on it.
        if (childPage != null) {
            childPage.detach();
        }
        childPage = page;
        childPage.attachTo(container);
    }

    @Override
    public void detach() {
        // The child is detached before the holder's own detach runs.
        if (childPage != null) {
            childPage.detach();
        }
        super.detach();
    }

    @Override
    public List getPrimaryItems() {
        // Unlike getQuinaryItems, onBackPress, findPosition and isSelectionActive, this delegate
        // and the other unguarded ones need a child page to be set already.
        return childPage.getPrimaryItems();
    }

    @Override
    public List getTertiaryItems() {
        return childPage.getTertiaryItems();
    }

    @Override
    public List getQuaternaryItems() {
        return childPage.getQuaternaryItems();
    }

    @Override
    public List getQuinaryItems() {
        // Before any child is set, this returns a new empty list.
        if (childPage != null) {
            return childPage.getQuinaryItems();
        }
        return new ArrayList();
    }

    @Override
    public List getSenaryItems() {
        return childPage.getSenaryItems();
    }

    @Override
    public List getSeptenaryItems() {
        return childPage.getSeptenaryItems();
    }

    @Override
    public void onClick(View view) {
        // 此处不处理点击事件
    }

    @Override
    public boolean onBackPress() {
        if (childPage != null) {
            // With no child page, the press is not consumed.
            return childPage.onBackPress();
        }
        return false;
    }

    @Override
    public void onMenuItemClick(MenuItem item, View anchor) {
        childPage.onMenuItemClick(item, anchor);
    }

    @Override
    public int findPosition(ImageEntity entity) {
        if (childPage != null) {
            return childPage.findPosition(entity);
        }
        return 0;
    }

    @Override
    public View getBottomBar() {
        return childPage.getBottomBar();
    }

    @Override
    public View getMainView() {
        return childPage.getMainView();
    }

    @Override
    public boolean isSelectionActive() {
        return childPage != null && childPage.isSelectionActive();
    }
}
