/*
 * Adds a TextView per adapter page to a horizontal LinearLayout on each setViewPager call and
 * registers one page listener on the pager. The listener records the scroll position and fraction
 * for onDraw, scrolls the strip so the moving tab stays centred, and recolours tabs when a page is
 * selected. Tabs are built only in setViewPager, so the pager's adapter must be set first, and a
 * later change of adapter or page count needs setViewPager again.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a {@link ViewPager}: one tab per page, titled from the adapter's page
 * titles. Tapping a tab opens its page; an indicator line under the tabs follows the pager as it
 * is swiped, and the tab of the current page is drawn in the selected colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    /**
     * Page being scrolled from and the fraction toward the next page; onDraw uses both to place
     * the indicator.
     */
    private int currentPosition;
    private float currentOffset;
    private int selectedColor = 0xff3f7fff;
    private int normalColor = 0x8a000000;

    /**
     * Held in a field so the same instance can be removed when another pager replaces this one.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabColors(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, re-centres on the current page with no offset, clearing any
            // leftover fractional position.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToTab(pager.getCurrentItem(), 0);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the equally weighted tabs stretch across the whole strip when they fit, instead of
        // shrinking to their text.
        setFillViewport(true);
        // Ensures onDraw runs, since the indicator is drawn there rather than by a child.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(2 * density);
        tabPadding = Math.round(16 * density);
        indicatorPaint.setColor(selectedColor);
    }

    /** Builds the tabs from the pager's adapter and follows the pager from now on. */
    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager so its scrolling no longer moves or redraws this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager == null) {
            tabsContainer.removeAllViews();
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        buildTabs();
    }

    /** Colour of the line under the current tab. */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Text colours of the current tab and of the other tabs. */
    public void setColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        updateTabColors(pager != null ? pager.getCurrentItem() : 0);
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int index = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Resets the indicator to the pager's current page, since no scroll callback may arrive
        // until the user moves.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabColors(currentPosition);
        invalidate();
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selected ? selectedColor : normalColor);
            }
            // Also sets the selected state so tab backgrounds using state lists can react.
            child.setSelected(i == selected);
        }
    }

    private void scrollToTab(int position, float offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Puts the tab's position plus the offset fraction of its width at the strip's centre; a
        // tab at 300 px, 100 px wide, offset 0.5, in a 360 px strip gives 300 + 50 - 130 = 220.
        // Negative targets near the first tab are clamped to 0.
        int target = tab.getLeft() + Math.round(tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Skips drawing while there are no tabs or the recorded page is past the last tab.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Slides both edges toward the next tab by the offset; with tabs at 0–120 and 120–240 and
        // offset 0.25, the line spans 30–150.
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        // The line sits along the strip's bottom edge, indicatorHeight tall, in the same scrolled
        // coordinates as the tabs so it moves with them.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
