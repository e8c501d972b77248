/*
 * Hands a list of BaseGroupPage objects to a ViewPager: instantiateItem lets a page attach its own
 * view to the container and returns the page as its key, and destroyItem detaches it again. Page
 * titles come from a separate list.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.gallery.list.BaseGroupPage;

import java.util.List;

public class PagePagerAdapter extends PagerAdapter {
    private final List titles;
    private final List pages;

    public PagePagerAdapter(List pages, List titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void destroyItem(View container, int position, Object obj) {
        ((BaseGroupPage) pages.get(position)).detach();
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // destroy and recreate all pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            // Titles repeat when there are fewer of them than pages: with 2 titles, position 3
            // shows title 1.
            return (CharSequence) titles.get(position % titles.size());
        }
        return "";
    }

    @Override
    public Object instantiateItem(View view, int position) {
        BaseGroupPage page = (BaseGroupPage) pages.get(position);
        page.attachTo((ViewGroup) view);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matches the pager's view against the view held by the page returned from
        // instantiateItem.
        return view == ((BaseGroupPage) obj).getView();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
