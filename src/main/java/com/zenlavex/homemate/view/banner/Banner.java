/*
 * Fills a ViewPager with one view per page object, each made by a fresh holder from the creator,
 * and wraps pager positions with modulo so listeners and clicks see list indexes. With two or more
 * pages, the adapter reports a fixed 10000 positions and start jumps to the middle, so the user
 * can swipe a long way in either direction. With one page or none, the count is the real size and
 * nothing loops. Autoplay is a runnable on the main-thread handler that advances one position and
 * reposts itself; touches pause it and lifting the finger resumes it. setPages must supply a
 * creator before start when there are pages.
 */
package com.zenlavex.homemate.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.view.banner.holder.BannerViewHolder;
import com.zenlavex.homemate.view.banner.holder.HolderCreator;
import com.zenlavex.homemate.view.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 上循环显示 setPages 给的页，自动播放时每 delayTime 毫秒翻一页，手指按下时暂停。
 * Setters return the banner so they can be chained; start() shows the pages. With more than one
 * page the pager runs over a large virtual range so it can be swiped both ways without end; the
 * page listener and click listener get the index in the page list.
 */
public class Banner extends FrameLayout {
    /** Style 0: pages only (indicators are drawn by the screen). */
    public static final int STYLE_NONE = 0;
    /**
     * Size of the virtual position range, used once there are at least two pages.
     */
    private static final int LOOP_PAGES = 10000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> pages = new ArrayList<>();
    private HolderCreator<? extends BannerViewHolder> holderCreator;
    private BannerPagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnBannerClickListener bannerClickListener;
    private int delayTime = 3000;
    private boolean autoPlay = true;
    /**
     * True between startAutoPlay and stopAutoPlay; playTask checks it before advancing and
     * reposting.
     */
    private boolean playing;
    private int bannerStyle = STYLE_NONE;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none, the task neither moves nor reposts, so autoplay ends by
            // itself.
            if (playing && pages.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    // Pager positions are mapped to list indexes before they reach the caller's
                    // listener, while the scroll state passes through unchanged.
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public int getBannerStyle() {
        return bannerStyle;
    }

    public Banner setOffscreenPageLimit(int limit) {
        // The pager keeps at least one page on each side of the current one.
        viewPager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    public Banner setPages(List<?> pages, HolderCreator<? extends BannerViewHolder> creator) {
        this.pages.clear();
        if (pages != null) {
            this.pages.addAll(pages);
        }
        this.holderCreator = creator;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    public Banner setBannerClickListener(OnBannerClickListener listener) {
        this.bannerClickListener = listener;
        return this;
    }

    /** Shows the pages given to setPages from the first one, and plays them when autoplay is on. */
    public Banner start() {
        // A new adapter each time makes the pager drop every page view and ask the holders again,
        // which is how update refreshes the content.
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(firstItem(), false);
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
        return this;
    }

    /** New pages with the same holders: the pager is rebuilt and starts again at the first page. */
    public void update(List<?> pages) {
        this.pages.clear();
        if (pages != null) {
            this.pages.addAll(pages);
        }
        start();
    }

    public void startAutoPlay() {
        // Removing first means repeated calls leave only one pending task, so pages do not advance
        // faster.
        handler.removeCallbacks(playTask);
        playing = autoPlay;
        if (playing) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    public int getCurrentItem() {
        return toRealPosition(viewPager.getCurrentItem());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pausing on down and resuming on up or cancel happen only when autoplay is enabled; the
        // touch is still passed on to the pager.
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending task so the handler stops advancing the pager once the banner leaves
        // the window.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private int firstItem() {
        if (pages.size() <= 1) {
            return 0;
        }
        // The middle of the virtual range, on a page that shows list index 0.
        int middle = LOOP_PAGES / 2;
        // With 3 pages, middle is 5000 and 5000 % 3 is 2, so the pager starts at 4998, and 4998 %
        // 3 is 0.
        return middle - middle % pages.size();
    }

    private int toRealPosition(int position) {
        // Position 4999 with 3 pages maps to 4999 % 3 = 1, and an empty list maps every position
        // to 0.
        return pages.isEmpty() ? 0 : position % pages.size();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size() > 1 ? LOOP_PAGES : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            // A new holder is made per page, so each holder keeps only the view it created.
            BannerViewHolder<Object> holder = (BannerViewHolder<Object>) holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, pages.get(realPosition));
            // The index is captured when the page is built, so the click reports the list index of
            // that page.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onBannerClick(realPosition);
                    }
                }
            });
            container.addView(view);
            // The view itself is the key object, which isViewFromObject compares by identity and
            // destroyItem removes.
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Tells the pager that no existing page keeps its place after a data change, so all of
            // them are rebuilt.
            return POSITION_NONE;
        }
    }
}
