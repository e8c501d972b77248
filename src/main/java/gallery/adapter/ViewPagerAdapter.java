/*
 * PagerAdapter over a list of views that the caller builds in advance and their titles.
 * instantiateItem adds the view at a position to the pager and returns that same view as the page
 * key. isViewFromObject matches pages by identity, and destroyItem removes the view again. Each
 * page is rebuilt after a data change because getItemPosition reports every page as gone.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private final List titles;

    private final List views;

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(View view) {
    }

    public ViewPagerAdapter(List views, List titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) this.views.get(i));
    }

    @Override
    public int getCount() {
        List list = this.views;
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager destroys and
        // re-instantiates every page.
        return-2;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        List list = this.titles;
        // Titles are picked modulo their count, so a shorter title list repeats; an empty list
        // makes the modulo throw ArithmeticException.
        return list != null ? (CharSequence) list.get(i % list.size()) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The page view is the key object, matching the identity test in isViewFromObject.
        viewGroup.addView((View) this.views.get(i));
        return this.views.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
