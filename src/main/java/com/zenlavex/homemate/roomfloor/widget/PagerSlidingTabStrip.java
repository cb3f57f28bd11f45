/*
 * Shows a ViewPager's pages as a scrollable row of TextViews and draws the indicator in onDraw.
 * Three fields are shared: selectedPosition decides which tab is coloured, and currentPosition
 * with currentPositionOffset place the indicator while a swipe is under way. The pager's events
 * reach the internal pageListener, which updates this state, redraws, then forwards each event to
 * the delegate listener. No tabs appear until setViewPager has been called. After the adapter
 * changes, notifyDataSetChanged must be called to rebuild them.
 */
package com.zenlavex.homemate.roomfloor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * Row of tabs over a ViewPager, one per page title, with a line under the selected tab. A tap
 * selects the page; the page change listener set here hears the pager's events, and the
 * PagerSelectCallBack hears which tab was selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface PagerSelectCallBack {
        void onPagerSelected(int pos);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    /**
     * The scroll view's only child, and it holds the tabs; removeAllViews is overridden to clear
     * just this container.
     */
    protected final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private PagerSelectCallBack mPagerSelectCallBack;
    /**
     * Set from every onPageScrolled; it can differ from selectedPosition in the middle of a swipe.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    /**
     * Registered on the pager; it keeps the indicator following the finger and then forwards every
     * event unchanged.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Halfway from page 1 to page 2 gives position 1 and offset 0.5, so onDraw places the
            // bar midway between the two tabs.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The pager's selection goes through selectTab, which restyles, scrolls, and calls the
            // select callback.
            selectTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches a short row of tabs to the full width. ViewGroups skip onDraw by
        // default, so the indicator needs setWillNotDraw(false).
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 the bar is 4 px tall and each tab gets 24 px of side padding.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the pager's pages as tabs and selects position.
     */
    public void setViewPager(ViewPager pager, int position) {
        this.pager = pager;
        // Removing before adding keeps a second setViewPager call from registering the listener
        // twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        selectedPosition = position;
        currentPosition = position;
        currentPositionOffset = 0;
        notifyDataSetChanged();
        // Jumps without animation only when the pager is elsewhere and position is a real page. An
        // out-of-range position is still stored as the selection.
        if (pager.getCurrentItem() != position && pager.getAdapter() != null
                && position < pager.getAdapter().getCount()) {
            pager.setCurrentItem(position, false);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setmPagerSelectCallBack(PagerSelectCallBack callBack) {
        mPagerSelectCallBack = callBack;
    }

    /**
     * Builds the tabs again from the pager's adapter (titles changed, pages added or removed).
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The old tabs are cleared first, so a missing pager or adapter leaves an empty strip.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, keeping one tab per page.
            addTab(i, title == null ? "" : title);
        }
        updateTabs();
    }

    public void refreshTabs() {
        notifyDataSetChanged();
    }

    /**
     * Restyles the tabs after a selection.
     */
    public void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // When isSelectionShown is false, no tab is marked as selected.
            boolean selected = i == selectedPosition && isSelectionShown();
            tab.setSelected(selected);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
        invalidate();
    }

    @Override
    public void removeAllViews() {
        // Only the tabs go; the container stays as the scroll view's child, so later tabs still
        // have a place to go.
        tabsContainer.removeAllViews();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    /** Whether the selected tab is marked; subclasses may hide it for a single tab. */
    protected boolean isSelectionShown() {
        return true;
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Switching the pager fires onPageSelected, which calls selectTab, so returning here
        // avoids selecting twice. A tap on the current tab, or with no pager, selects directly, so
        // the callback still fires.
        tab.setOnClickListener(v -> {
            if (pager != null && pager.getCurrentItem() != position) {
                pager.setCurrentItem(position);
                return;
            }
            selectTab(position);
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void selectTab(int position) {
        selectedPosition = position;
        currentPosition = position;
        currentPositionOffset = 0;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip. With a 1000 px strip and a 200 px tab at left 1200,
            // the scroll goes to 1200 - 400 = 800; tabs near the start clamp to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        if (mPagerSelectCallBack != null) {
            mPagerSelectCallBack.onPagerSelected(position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0 || !isSelectionShown()) {
            return;
        }
        // The clamp covers a rebuild that left fewer tabs than currentPosition.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Blends the current and next tab edges by the offset. With offset 0.25, current edges
        // 0/100 and next edges 100/250, the bar runs from 25 to 137.5.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The bar is inset by the tab padding so it spans only the text area, in the bottom
        // indicatorHeight pixels.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }
}
