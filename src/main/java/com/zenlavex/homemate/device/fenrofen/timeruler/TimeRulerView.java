/*
 * Builds the time ruler: it inflates the layout, drives a horizontal RecyclerView through
 * TimeRulerAdapter, and converts between scroll offset and the second of the day under the screen
 * center. getCurrentTime reads that second from the first visible item. setCurrentTime
 * (milliseconds) and dragBy (seconds) move the list the other way, sharing baseTime, forwardTime
 * and forwardScroll with the scroll listener. When a scroll settles, the time is snapped to the
 * stored alarm slots and reported in milliseconds to the OnBarMoveListener. setAlarmTimeSlot
 * splits slots by hour for the adapter but keeps the original list for snapping.
 */
package com.zenlavex.homemate.device.fenrofen.timeruler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeRulerView extends FrameLayout {

    private RecyclerView recyclerView;
    private TimeRulerAdapter adapter;

    private LinearLayoutManager layoutManager;

    private View scaleBarView;

    private RelativeLayout rulerLayout;

    private int ruleBgColor;
    private int lineColor;

    private View lineView;

    private int screenWidth;
    private int screenHeight;

    private boolean horizontal = false;


    /**
     * Holds the time of day in seconds that was last settled or set; dragBy adds to it.
     */
    private float baseTime; // seconds
    /**
     * Holds dragged seconds not yet turned into a scroll.
     */
    private float forwardTime; // seconds
    /**
     * Holds the fractional pixel left after dragBy scrolls by a whole number of pixels, carried
     * into the next drag.
     */
    private float forwardScroll; // pixels

    private OnBarMoveListener barMoveListener;

    /**
     * Holds the original, unsplit slots used by snapToAlarmSlot.
     */
    private List<AlarmTimeSlot> alarmTimeSlots;

    private boolean scrollPending = false;

    /**
     * 圆角，在设置hor的时候需要set bg
     */
    private View roundView;

    private View.OnClickListener scalBarClickListener;

    public TimeRulerView(Context context) {
        this(context, null);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by position in the TimeRulerView styleable: 0 as the horizontal flag, 1
     * as the background color and 2 as the line color.
     */
    public TimeRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeRulerView, defStyle, 0);
        ruleBgColor = a.getColor(1, ContextCompat.getColor(context, R.color.rule_bg_color));
        horizontal = a.getBoolean(0, false);
        lineColor = a.getColor(2, ContextCompat.getColor(context, R.color.rule_black));
        a.recycle();
        inflate(context, R.layout.view_time_ruler, this);
        rulerLayout = (RelativeLayout) findViewById(R.id.ruler_rl);

        recyclerView = (RecyclerView) findViewById(R.id.ruler_recy);
        recyclerView.setBackgroundColor(ruleBgColor);

        scaleBarView = findViewById(R.id.ruler_scall_view);

        lineView = findViewById(R.id.ruler_line);
        lineView.setBackgroundColor(lineColor);

        roundView = findViewById(R.id.ruler_round);

        if (horizontal) {
            roundView.setBackgroundResource(R.drawable.bg_boder_round_white);

        } else {
            roundView.setBackgroundResource(R.drawable.bg_boder_round_black);
        }

        // Screen size comes from the default display, not from this view's own width, and the
        // adapter needs it to size its half-screen spacers.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        adapter = new TimeRulerAdapter(context);
        adapter.setLineColor(lineColor);
        adapter.setScreenSize(screenWidth, screenHeight);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reports the time in milliseconds only while the scroll state is not idle.
            if (barMoveListener != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                barMoveListener.onBarMove(getCurrentTime() * 1000);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling settles, the drag state is cleared and baseTime is re-read from the
            // scroll position; this reset happens only when a listener is set.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (barMoveListener != null) {
                    scrollPending = false;
                    forwardTime = 0;
                    forwardScroll = 0;
                    baseTime = getCurrentTime();

                    // The snapped value is in seconds and is multiplied by 1000, so a -1 "no slot"
                    // result reaches the listener as -1000.
                    long currentLong = snapToAlarmSlot(baseTime);
                    barMoveListener.onBarMoveFinish(currentLong * 1000);
                }
            }
        }
    };

    /**
     * 云录像根据时间时间段最接近计算出准备结束的时间戳
     *
     * @param f 结束的时间戳秒数
     * @return 时间段最接近的时间戳，没有时返回-1
     */
    private long snapToAlarmSlot(float f) {
        long moveTimeLong = (long) (f);
        MyLogger.wlog().i("云录像滑动到的时间 moveTimeLong=" + moveTimeLong);
        if (CollectionUtils.isNotEmpty(alarmTimeSlots)) {
            int size = alarmTimeSlots.size();
            // With one slot the check reduces to time < start: only a time before the slot gives
            // -1, and a time after its end is returned unchanged.
            if (size == 1) {//一个时间段的时候
                AlarmTimeSlot slot = alarmTimeSlots.get(0);
                long slotStartTime = slot.getStartTime();
                long slotEndTime = slot.getEndTime();
                if (moveTimeLong <= slotStartTime && (moveTimeLong < slotStartTime || moveTimeLong > slotEndTime)) {//在时间段开头的前面
                    return -1;
                }
                //在时间段开头之后，直接返回滑动的时间
                return moveTimeLong;
            } else {//多个时间段的时候
                // Walks neighbouring pairs, which relies on slots being sorted by start time. For
                // slots 100–200 and 300–400: 50 gives 100, 150 and 350 are kept, 250 gives 300,
                // and 500 falls through to -1.
                for (int i = 0; i < size - 1; i++) {
                    AlarmTimeSlot currentSlot = alarmTimeSlots.get(i);
                    AlarmTimeSlot nextSlot = alarmTimeSlots.get(i + 1);
                    long currentStartTime = currentSlot.getStartTime();
                    long currentEndTime = currentSlot.getEndTime();
                    if (i == 0 && moveTimeLong < currentStartTime) {//如果在第一个时间段开头前方，返回第一个时间段的开头
                        return currentStartTime;
                    } else {
                        long nextStartTime = nextSlot.getStartTime();
                        long nextEndTime = nextSlot.getEndTime();
                        if (moveTimeLong >= currentStartTime && moveTimeLong <= currentEndTime) {//在当前时间段，直接返回当前时间
                            return moveTimeLong;
                        } else if (moveTimeLong > currentEndTime && moveTimeLong < nextStartTime) {//在当前时间段结尾和下一个时间段开头中间，返回下一个时间段开头
                            return nextStartTime;
                        } else if (moveTimeLong >= nextStartTime && moveTimeLong <= nextEndTime) {//在下一个时间段内，返回当前时间
                            return moveTimeLong;
                        } else {
                            continue;
                        }
                    }
                }
                return -1;
            }
        } else {//未传入时间段
            return -1;
        }
    }

    /**
     * 获取当前时间
     */
    public float getCurrentTime() {
        float time;
        // first visiable scale line
        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstItemPos);
        // Returns 0 when no item is laid out yet.
        if (firstView == null) {
            return 0.0f;
        }
        // While the leading spacer is visible, its hidden width is the distance from time zero to
        // the center. With 144 ticks a day (600 s each) and 20 px ticks, left = -300 gives 300 /
        // 20 × 600 = 9000 s.
        if (firstItemPos == 0) {
            time = TimeUtils.computeScale(Math.abs(firstView.getLeft()), adapter.getScaleUnitPx(), adapter.getHourCount() * adapter.getTickCount());
        } else {
            // Past the spacer, the time is the full cells before the first visible one ((position
            // - 1) × 86400 / hourCount s) plus the time of screenWidth / 2 + |left| pixels into
            // it.
            time = (firstItemPos - 1) * (TimeUtils.SECONDS_PER_DAY / adapter.getHourCount()) +
                    TimeUtils.computeScale(screenWidth / 2 + Math.abs(firstView.getLeft()), adapter.getScaleUnitPx(), adapter.getHourCount() * adapter.getTickCount());
        }
        // The result is clamped so it never exceeds one day.
        return time > TimeUtils.SECONDS_PER_DAY ? TimeUtils.SECONDS_PER_DAY : time;
    }

    /**
     * bar图标拖动时
     */
    public void dragBy(float time) {

        // Accumulates seconds until they are worth at least 2 px. With 600 s per tick and 20 px
        // ticks, two 30 s drags give 2 px and one scroll, and the fractional pixel is carried in
        // forwardScroll. Totals under 2 px, including negative ones, cause no scroll.
        forwardTime += time;
        float scrollX = (forwardTime / (TimeUtils.SECONDS_PER_DAY / (adapter.getHourCount() * adapter.getTickCount()))) * adapter.getScaleUnitPx() + forwardScroll;
        System.out.println("time: " + time + "toX: " + scrollX + " forwardTime: " + forwardTime + " forwardScroll:" + forwardScroll);
        if (scrollX >= 2) {
            forwardScroll = scrollX - (int) scrollX;
            baseTime += forwardTime;
            forwardTime = 0;
            recyclerView.scrollBy((int) scrollX, 0);
        }
    }

    /**
     * scrollbar 显示和隐藏
     */
    public void setScaleBarVisibility(int i) {
        scaleBarView.setVisibility(i);
    }

    /**
     * 空闲时，滑动缩放
     */
    public void zoomWhenIdle(float spanY) {

        // Zoom is applied only in the idle scroll state; otherwise the value is dropped.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.zoomBy(spanY);
        }
    }

    /**
     * 缩放
     */
    public void zoom(float spanY) {
        // Applies the zoom whatever the scroll state.
        adapter.zoomTo(spanY);
    }

    /**
     * 时间段点 设置到时间刻度尺上
     */
    public void setAlarmTimeSlot(List<AlarmTimeSlot> timeSlots) {
        alarmTimeSlots = timeSlots;
        // Splits every slot at hour boundaries into 24 buckets, so each cell reads only its own
        // hour. Example: 5400–12600 s yields 5400–7200 in hour 1, 7200–10800 in hour 2 and
        // 10800–12600 in hour 3.
        ArrayList<AlarmTimeSlot>[] datas = new ArrayList[24];
        for (AlarmTimeSlot slot : timeSlots) {

            int start = (int) (slot.getStartTime() / 3600L);
            // Start hours are clamped to 0..23 and end hours to at most 23, so times beyond the
            // day land in the last bucket.
            if (start < 0) start = 0;
            int end = (int) (slot.getEndTime() / 3600L);

            //限制在一天的最后一个小时内
            if (start > 23) start = 23;
            if (end > 23) end = 23;

            // A slot inside a single hour is stored as the same object, not split.
            if (start == end) {
                ArrayList<AlarmTimeSlot> sl = datas[start];
                if (sl == null) {
                    sl = new ArrayList<>();
                    sl.add(slot);
                    datas[start] = sl;
                } else {
                    sl.add(slot);
                }
                continue;
            }
            AlarmTimeSlot e = new AlarmTimeSlot();
            e.setStartTime(slot.getStartTime());
            e.setEndTime(3600 * (start + 1));
            // Head piece runs from the slot's start to the next hour boundary and is added only
            // when not empty.
            if (e.getStartTime() != e.getEndTime()) {
                ArrayList<AlarmTimeSlot> s = datas[start];
                if (s == null) {
                    s = new ArrayList<>();
                    s.add(e);
                    datas[start] = s;
                } else {
                    s.add(e);
                }
            }

            // Hours strictly between the first and last each get a full 3600 s piece.
            for (int i = start + 1; i < end; i++) {
                AlarmTimeSlot es = new AlarmTimeSlot();
                es.setStartTime(3600 * i);
                es.setEndTime(3600 * (i + 1));

                ArrayList<AlarmTimeSlot> s = datas[i];
                if (s == null) {
                    s = new ArrayList<>();
                    s.add(es);
                    datas[i] = s;
                } else {
                    s.add(es);
                }

            }

            // Tail piece runs from the start of the end hour to the slot's real end; it is skipped
            // when the slot ends exactly on the hour.
            AlarmTimeSlot me = new AlarmTimeSlot();
            me.setStartTime(3600 * end);
            me.setEndTime(slot.getEndTime());
            if (me.getStartTime() != me.getEndTime()) {
                ArrayList<AlarmTimeSlot> s = datas[end];
                if (s == null) {
                    s = new ArrayList<>();
                    s.add(me);
                    datas[end] = s;
                } else {
                    s.add(me);
                }
            }
        }
        adapter.setAlarmSlots(datas);
    }

    /**
     * 设置当前时间
     */
    public void setCurrentTime(float mCurrentMills) {
        // The input is in milliseconds; the rest of the method works in seconds.
        final float _currentTime = mCurrentMills / 1000;
        // first visiable scale line
        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        // Counts the full content cells already scrolled past, clamped to 0 while the spacer is
        // first.
        int lastItemPos = firstItemPos - 1;
        if (lastItemPos < 0) lastItemPos = 0;
        View firstView = layoutManager.findViewByPosition(firstItemPos);

        if (firstView == null) return;

        float currentOffset;
        float timeOffet;

        if (firstItemPos == 0) {
            // Gives the target distance from time zero in pixels: 3600 s at 600 s per tick and 20
            // px ticks is 6 ticks, or 120 px.
            timeOffet = _currentTime / (TimeUtils.SECONDS_PER_DAY / (adapter.getHourCount() * adapter.getTickCount())) * adapter.getScaleUnitPx();
            // Current distance from time zero to the center is the hidden part of the spacer.
            currentOffset = lastItemPos * adapter.getItemWidth() + Math.abs(firstView.getLeft());
        } else {
            timeOffet = _currentTime / (TimeUtils.SECONDS_PER_DAY / (adapter.getHourCount() * adapter.getTickCount())) * adapter.getScaleUnitPx();
            // Adds the full cells passed, the offset into the first visible cell and half a
            // screen, mirroring getCurrentTime.
            currentOffset = lastItemPos * adapter.getItemWidth() + Math.abs(firstView.getLeft()) + screenWidth / 2;

        }


        // Scrolls by the rounded difference only when it is at least 2 px, and then resets the
        // drag state to the new time.
        if (timeOffet > currentOffset) {
            float scrollWidth = timeOffet - currentOffset;
            if (scrollWidth >= 2) {
                baseTime = _currentTime;
                forwardTime = 0;
                forwardScroll = 0;
                recyclerView.scrollBy(Math.round(scrollWidth), 0);
            }
        } else {
            float scrollWidth = currentOffset - timeOffet;
            if (scrollWidth >= 2) {
                baseTime = _currentTime;
                forwardTime = 0;
                forwardScroll = 0;
                recyclerView.scrollBy(Math.round(-scrollWidth), 0);
            }
        }
    }

    /**
     * Re-reads the display size for the adapter; the new spacer widths apply once setLineColor
     * below rebinds. Both branches use a fixed line color resource in place of the styled one, and
     * only the second restores the styled background color.
     */
    public void setHorizontal(boolean horizontal, Context context) {
        this.horizontal = horizontal;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        adapter.setScreenSize(screenWidth, screenHeight);

        if (this.horizontal) {
            roundView.setBackgroundResource(R.drawable.bg_boder_round_white);
            recyclerView.setBackgroundResource(R.drawable.ruler_hor_bg);
            lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            adapter.setLineColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            roundView.setBackgroundResource(R.drawable.bg_boder_round_black);
            recyclerView.setBackgroundColor(ruleBgColor);
            lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rule_black));
            adapter.setLineColor(ContextCompat.getColor(getContext(), R.color.rule_black));
        }
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        this.barMoveListener = listener;
    }


    public void setShowScalBarListener(OnClickListener listener) {
        this.scalBarClickListener = listener;
        scaleBarView.setOnClickListener(listener);

    }
}
