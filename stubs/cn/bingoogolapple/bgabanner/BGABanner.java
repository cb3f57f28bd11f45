// Stand-in for BGABanner (cn.bingoogolapple.bgabanner, not served): a ViewPager of the given views, with swiping and the page indicator switchable.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the pages are shown here. No indicator is drawn, and pages neither turn on their own nor
 * wrap around, unlike BGABanner, which auto-plays and loops by default.
 */
public class BGABanner extends RelativeLayout {
    private final BannerViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    private boolean indicatorVisible = true;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Shows these views, one page each. */
    public void setData(List<View> pages) {
        views.clear();
        if (pages != null) {
            views.addAll(pages);
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        viewPager.scrollable = allowUserScrollable;
    }

    /** The page dots are not drawn here; the flag is kept. */
    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
    }

    public boolean isIndicatorVisible() {
        return indicatorVisible;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private static class BannerViewPager extends ViewPager {
        boolean scrollable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
