/*
 * Maps the horizontal scroll offset of a wide inflated TimeAreaView to a time of day, and drives
 * recording playback from that time. Scroll changes report a formatted time to the
 * OnScrollToTimeListener. ScrollEndChecker waits until scrolling pauses, then resumeAfterTouch
 * posts a RecordSeekTask, which picks a record with findRecordAt and asks the
 * TimeLineControlListener to seek. The player answers through onVideoReady and onVideoStop, which
 * turn touch back on. startPlayTimer then advances selectNowTime and scrolls each tick; past a
 * record's end it stops and, through onVideoStop, seeks into the next record. The listeners are
 * called without null checks, and the context must be an Activity for the timer's UI updates.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.velravik.cloud.CloudRecordInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerScrollView extends HorizontalScrollView implements OnVideoStateOkListener {
    private int height, left, right;
    /**
     * Values of mode: PREPARE while scroll events keep arriving, SCROLLING once they have paused,
     * SETTLED when idle or when a seek has been queued; RecordSeekTask only seeks in SETTLED.
     */
    public final static int STATE_PREPARE = 1, STATE_SCROLLING = 2, STATE_SETTLED = 3;
    /**
     * Values of touchState; only TOUCH_UP, set on ACTION_UP, lets resumeAfterTouch start a seek
     * from a user scroll.
     */
    public final static int TOUCH_UP = 11, TOUCH_DOWN = 12, TOUCH_MOVE = 13;
    /**
     * Values of playState; time reports from scroll changes are suppressed only while
     * PLAY_RUNNING.
     */
    public final static int PLAY_IDLE = 100, PLAY_RUNNING = 101, PLAY_PAUSED = 102, PLAY_STOPPED = 103;
    public final static int HOURS_VISIBLE = 28;
    /**
     * Values of seekMode: SEEK_PENDING makes the next scroll report and seek to seekPositionMs
     * exactly, instead of a time rounded from pixels; a drag or findRecordAt sets it back to
     * SEEK_NONE.
     */
    public final static int SEEK_PENDING = 1;

    public final static int SEEK_NONE = 2;
    /**
     * 当前滚动状态
     */
    private int mode;
    /**
     * 当前触摸状态
     */
    private int touchState;
    /**
     * 当前播放状态，和滚动无关，播放状态在播放的时候不实时更新中间的时间
     */
    private int playState;
    /**
     * 选中的当前时间
     */
    private long selectNowTime;

    private long seekPositionMs; // 实际要 seek 到的时间

    private TimeAreaView timeArea;// 此 Scrollview 只用来显示滚动和边框。真正的时间线和录像条段是在 timeArea 对象中绘制的
    private TimeLineControlListener controlListener;// 控制回调

    private OnScrollToTimeListener timeListener;// 滚动时的时间变更回调

    private OutsideScrollListener outsideScrollListener;// 外部滑动的回调
    /**
     * 当前要播放的录像条段
     */
    private TimeRecordItem currentRecord;

    /**
     * Raw X at ACTION_DOWN; a move more than 10 px away from it stops playback.
     */
    float touchDownX;
    private float scaleFactor;// 24 小时时间线的总宽度是显示宽度的 scaleFactor 倍
    private int seekMode = SEEK_NONE;// 滚动方式：seek 或者 正常滑动播放

    /**
     * Target pixel of the latest scrollToTime; the delayed re-scroll reads it when it runs, so the
     * newest call's target wins.
     */
    private int scrollTargetX;


    /**
     * Visible width in pixels; times scaleFactor it gives the full 24-hour width, e.g. 1080 ×
     * 8.571428 ≈ 9257 px.
     */
    private int displayWidth;
    private long lastSeekTime; //  记录某一次 seek 操作到哪个时间点


    /**
     * Time of the last scroll change, or -1 when no ScrollEndChecker is pending; onScrollChanged
     * posts a new checker only at -1.
     */
    private long lastScrollTime = -1;
    private Timer playTimer; //播放timer

    /**
     * Set only around the scrollTo in seekToRecord, so that scroll does not report a time derived
     * from pixels.
     */
    private boolean programmaticScroll = false;

    private boolean resumeOnScrollEnd = true;   // 当前条段播放结束后，是否继续播放下一段

    /**
     * Gates touch handling and interception; cleared while a seek or stop is in flight and set
     * again by onVideoReady or onVideoStop.
     */
    private boolean scrollEnabled = true;

    private TimerTask playTask;
    // TimerTask 跟播放动作绑定，每次重新播放都需要创建
    private boolean pendingResume = false;

    /**
     * Drops exactly one following onScrollChanged; it stays set until some scroll change consumes
     * it.
     */
    private boolean ignoreNextScroll = false;

    private double playRate = 1.0;
    //倍数

    private Handler handler = new Handler();

    /**
     * True when findRecordAt landed after the last record; applyWhenLaidOut uses it to choose
     * between selectNowTime and lastSeekTime.
     */
    private boolean atRecordEnd = false;

    private ScrollTouchListener touchListener;

    private Context context;


    public CustomerScrollView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化时间线边框
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root and added as the single child; the sizes are filled in by the
        // one-shot layout listener, since the measured height is not known before layout.
        View view = inflater.inflate(R.layout.customer_srcoll_view, null);
        timeArea = (TimeAreaView) view.findViewById(R.id.timeLineLayout);
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        Point screenSize = new Point();
                        display.getSize(screenSize);
                        setWidth(screenSize.x);
                        updateLayout();
                    }
                });
        this.addView(view);
        mode = STATE_SETTLED;
        touchState = TOUCH_MOVE;
        playState = PLAY_IDLE;
    }

    private void resumeAfterTouch() {
        // && binds tighter than ||, so this is (finger lifted and scrolling paused) or (paused
        // after a scrollToTime); both need SCROLLING, which only ScrollEndChecker sets.
        if (touchState == TOUCH_UP && mode ==
                STATE_SCROLLING || mode == STATE_SCROLLING && seekMode == SEEK_PENDING) {
            touchState = TOUCH_MOVE;
            // Settling here lets RecordSeekTask's mode check pass; if scrolling resumes within the
            // 500 ms, the mode leaves SETTLED and the queued seek is skipped.
            mode = STATE_SETTLED;
            postDelayed(new RecordSeekTask(findRecordAt(getScrollX())), 500);
        }
    }


    /**
     * Polls every 300 ms after the first scroll change: while changes keep arriving within 300 ms
     * it marks PREPARE and reposts itself, otherwise it clears lastScrollTime so a later scroll
     * starts a new checker.
     */
    private class ScrollEndChecker implements Runnable {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastScrollTime <= 300) {
                mode = STATE_PREPARE;
                postDelayed(this, 300);
            } else {
                lastScrollTime = -1;
                mode = STATE_SCROLLING;
                resumeAfterTouch();
            }
        }
    }

    /**
     * 开始播放的时候必须调用这个方法
     */
    public void startPlayTimer() {
        playState = PLAY_RUNNING;
        // Any old Timer and task are cancelled first, so calling this again, as setPlayRate does,
        // leaves one ticking task.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        playTimer = new Timer();
        if (playTask != null) {// 取消已经存在的TimerTask
            playTask.cancel();
            playTask = null;
        }
        playTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks do nothing until seekToRecord has set currentRecord.
                if (currentRecord == null) {
                    return;
                }
                // Each tick adds one second of timeline while the period is 1000 / playRate ms.
                // For example, rate 2 ticks every 500 ms.
                selectNowTime = selectNowTime + 1000;
                // Passing the record end stops the timer, blocks touch until the player reports
                // back, and marks pendingResume so onVideoStop moves on.
                if (selectNowTime > currentRecord.getEndOffset()) {
                    setPlayState(PLAY_STOPPED);
                    scrollEnabled = false;
                    pendingResume = true;
                    controlListener.onStop2();
                    return;
                }

                // The listener runs on the Timer thread; only the scroll is posted to the UI
                // thread.
                timeListener.onScrollToTime(formatTime(selectNowTime));
                /**
                 * 重要
                 * 要在UI线程里边刷新 UI
                 */

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Time to pixels: 12:00 is 43,200,000 / 86,400,000 = 0.5 of the full
                        // width, about 4628 px of 9257.
                        scrollTo((int) ((selectNowTime / 86400000f) * scaleFactor * displayWidth), getScrollY());
                    }
                });
            }
        };
        // The first tick comes after one period; rate 0.5 gives 2000 ms, and rate 3 gives 333 ms
        // after the long cast.
        playTimer.schedule(playTask, (long) (1000 / playRate), (long) (1000 / playRate));
    }

    /**
     * Cancels the timer for any state passed, even PLAY_RUNNING; only startPlayTimer starts
     * ticking again.
     */
    public void setPlayState(int state) {
        playState = state;
        if (playTask != null) {
            playTask.cancel();
            playTask = null;
        }
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
    }


    private void seekToRecord(TimeRecordItem record) {
        if (record == null) {
            return;
        }
        // 5：从条段起点播放，先滚动到起点
        if (record.getIndex() == 5) {
            programmaticScroll = true;
            scrollTo((int) ((record.getStartRatio() * scaleFactor * displayWidth)), getScrollY());
            timeListener.onScrollToTime(formatTime(record.getStartOffset()));
            programmaticScroll = false;
        }
        currentRecord = record;
        // 4：从条段内的播放位置开始播放
        if (currentRecord.getIndex() == 4) {
            selectNowTime = currentRecord.getPlayPosition();
        } else {
            selectNowTime = currentRecord.getStartOffset();
        }
        Log.d("playtime", selectNowTime + "");
        // Touch stays off until the player calls onVideoReady or onVideoStop.
        scrollEnabled = false;
        controlListener.onSeek(selectNowTime);
    }

    /**
     * 需要滚动到时间的时候调用此函数
     */
    public void scrollToTime(long time, boolean ignore) {
        // Marks the seek so the scroll reports seekPositionMs and, once scrolling pauses,
        // resumeAfterTouch seeks there without a touch.
        seekMode = SEEK_PENDING;

        seekPositionMs = time;
        ignoreNextScroll = ignore;

        // E.g. 06:00 is 21,600,000 ms, a quarter of the day, about 2314 px with a 9257 px
        // timeline.
        scrollTargetX = (int) (time / 24.0f / 3600 / 1000 * (scaleFactor * displayWidth));
        if (scrollTargetX == 0) {
            scrollTargetX = 1;      // 避免目标位置为 0
        }
        invalidate();
        scrollTo(scrollTargetX, getScrollY());
        timeArea.invalidate();
        // Repeats the scroll after 500 ms; if the offset already matches, no further
        // onScrollChanged is produced.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo(scrollTargetX, getScrollY());
            }
        }, 500);
    }

    /**
     * 刷新界面尺寸
     */
    public void updateLayout() {
        // Must run after layout, when measured height and bounds are valid; both layout listeners
        // call setWidth first because displayWidth feeds the timeline width.
        left = getLeft();
        right = getRight();

        height = this.getMeasuredHeight();// 这个值在 initView 里面获取不到
        scaleFactor = 8.571428f;
        Log.d("scrollview", "width : " + displayWidth + ",  height = " + height + ", ");

        timeArea.setLeft(left);
        timeArea.setRight(right);

        timeArea.setDisplayWidth(displayWidth);
        timeArea.setHeight(height);
        timeArea.setTimeOfDisplayWidth(HOURS_VISIBLE);
        invalidate();
    }

    /**
     * 在对话框打开的时候，获取整个view的宽度，这样刷新到时间的时候才准确
     */
    public void applyWhenLaidOut(final boolean resume) {
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        Point screenSize = new Point();
                        display.getSize(screenSize);
                        setWidth(screenSize.x);
                        updateLayout();
                        // With resume the view returns to the playing time; without it, only after
                        // landing past the last record does it return to the last seek target; the
                        // other two cases do not scroll.
                        if (resume && !atRecordEnd) {
                            scrollToTime(getSelectNowTime(), true);
                        }
                        if (!resume && atRecordEnd) {
                            scrollToTime(lastSeekTime, true);
                        }
                    }
                });
    }

    @Override
    public void onVideoReady() {
        scrollEnabled = true;
    }

    @Override
    public void onVideoStop() {
        // 如果有更多条段，继续播放下一段
        scrollEnabled = true;
        // Only an end reached by the play timer advances; a stop caused by a drag has cleared
        // pendingResume.
        if (pendingResume && resumeOnScrollEnd) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToNextRecord();
                }
            }, 500);
        }
    }

    private void scrollToNextRecord() {
        ArrayList<TimeRecordItem> recordList = getRecordInfoList();
        if (recordList != null) {
            // If currentRecord is not in a non-empty list, indexOf gives -1 and the first record
            // is chosen; an empty list gives -1 == size - 1, so nothing happens.
            int i = recordList.indexOf(currentRecord);
            if (i != recordList.size() - 1) {
                TimeRecordItem next = recordList.get(i + 1);
                next.setIndex(5);
                seekToRecord(next);
            }
        }
    }

    /**
     * 把时间设置为默认播放时间
     */

    public void reset() {
        setPlayState(PLAY_STOPPED);
        this.selectNowTime = 0;
    }

    public ArrayList<TimeRecordItem> getRecordInfoList() {
        return timeArea.getRecordInfoList();
    }

    /**
     * 返回选中的当前时间
     */
    public long getSelectNowTime() {
        return selectNowTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (ignoreNextScroll) {
            ignoreNextScroll = false;
            return;
        }
        if (lastScrollTime == -1) {
            postDelayed(new ScrollEndChecker(), 300);
        }
        lastScrollTime = System.currentTimeMillis();
        if (l >= 0 && !(l > scaleFactor * displayWidth)) {
            if (!programmaticScroll && playState != PLAY_RUNNING) {// 正在播放时，不会调到这里来
                notifyTimeForScroll(l);
            }
        }
    }

    /**
     * @param lValue 框移动的像素总量
     */
    private void notifyTimeForScroll(int lValue) {
        long scrollTime = (long) (lValue / (scaleFactor * displayWidth) * 24 * 3600 * 1000);
        if (seekMode == SEEK_PENDING) {
            timeListener.onScrollToTime(formatTime(seekPositionMs));
        } else {
            timeListener.onScrollToTime(formatTime(scrollTime));
        }
    }

    /**
     * Picks the record to play for a scroll offset, or the exact pending seek time, and marks how
     * to start it: index 5 from its start, index 4 from the time itself.
     */
    private TimeRecordItem findRecordAt(int scrollX) {
        long time;
        if (seekMode == SEEK_PENDING) {
            time = seekPositionMs;
            seekMode = SEEK_NONE;
        } else {
            time = (long) ((scrollX) / (scaleFactor * displayWidth) * 24 * 3600 * 1000);
        }
        // Kept even when no record matches, so applyWhenLaidOut can return to this time.
        this.lastSeekTime = time;
        ArrayList<TimeRecordItem> recordList = getRecordInfoList();
        if (recordList == null) {
            return null;
        }

        // E.g. records 10:00–10:30 and 12:00–12:15: 11:00 falls in the gap and returns the second
        // with index 5; 13:00 misses both, reaches the last iteration, reports 0 and returns null.
        for (int i = 0; i < recordList.size(); i++) {
            // 如果 seek 到的时间位于两次录像之间，则播放之后录像的内容
            // 如果 seek 到的时间比第一个录像时间还早，则播放第一段
            // 如果 seek 到的时间位于某个录像范围内，则从当前位置开始播放
            if (i == 0 && time < recordList.get(i).getStartOffset()) {
                recordList.get(0).setIndex(5);
                atRecordEnd = false;
                return recordList.get(0);
            } else if (time >= recordList.get(i).getStartOffset() && time <= recordList.get(i).getEndOffset()) {
                recordList.get(i).setIndex(4);
                recordList.get(i).setPlayPosition(time);
                atRecordEnd = false;
                return recordList.get(i);
            } else if (i + 1 < recordList.size()) {
                // A time exactly at the next start fails this strict check and matches the range
                // test on the next iteration.
                if (time > recordList.get(i).getEndOffset() && time < recordList.get(i + 1).getStartOffset()) {
                    recordList.get(i + 1).setIndex(5);
                    atRecordEnd = false;
                    return recordList.get(i + 1);
                }
            } else if (i + 1 == recordList.size()) {
                outsideScrollListener.onTimeChanged(0);
                atRecordEnd = true;
                return null;
            }
        }
        return null;
    }

    /**
     * Formats milliseconds as HH:MM:SS without wrapping hours, e.g. 3,723,000 gives 01:02:03 and
     * 90,061,000 gives 25:01:01.
     */
    private String formatTime(long nowTime) {
        int hour = (int) (nowTime / 3600000);
        int minute = (int) ((nowTime % 3600000) / 60000);
        int second = (int) ((nowTime % 3600000) % 60000 / 1000);
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour).append(":");
        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute).append(":");
        if (second < 10) {
            builder.append(0);
        }
        builder.append(second);
        return builder.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so pointer-down and pointer-up actions carry index bits and
        // fall to the default branch.
        int action = ev.getAction();
        if (scrollEnabled) {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    touchState = TOUCH_UP;
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getRawX();
                    touchState = TOUCH_DOWN;
                    mode = STATE_SETTLED;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A user drag cancels any pending scrollToTime seek.
                    seekMode = SEEK_NONE;
                    // 播放中滑动超过阈值时停止播放
                    if ((playState == PLAY_RUNNING || playState == PLAY_PAUSED) && Math.abs(ev.getRawX() - touchDownX) > 10) {
                        // Posted with no delay so the stop runs after this event finishes;
                        // clearing pendingResume keeps onVideoStop from advancing.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPlayState(PLAY_STOPPED);
                                controlListener.onStop2();
                                pendingResume = false;
                            }
                        }, 0);
                    }
                    touchState = TOUCH_MOVE;
                    break;
                default:
                    touchState = TOUCH_MOVE;
                    break;
            }
            // Checked on every event so lifting the finger after scrolling has paused still starts
            // a seek.
            resumeAfterTouch();
            touchListener.onTouch(ev);
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public interface ScrollTouchListener {
        void onTouch(MotionEvent ev);
    }

    /**
     * 录像seek的Runnable
     */
    private class RecordSeekTask implements Runnable {
        private TimeRecordItem record;

        public RecordSeekTask(TimeRecordItem r) {
            this.record = r;
        }

        @Override
        public void run() {
            // Mode is checked again after the 500 ms delay, so a scroll that restarted in between
            // leaves this seek unused.
            if (mode == STATE_SETTLED) {
                // 此处再次判断条件，如果播放一段时间后滑动时间线，则暂停并指哪打哪
                // 如果滑到某一段录像时间内，则播放标记为 INCLUDED 的录像段
                seekToRecord(record);
            }
        }
    }

    public void setCanScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }

    public void setOnControllListener(TimeLineControlListener controllListener) {
        this.controlListener = controllListener;
    }

    public void setOnscrollToTimeListener(OnScrollToTimeListener onscrollToTimeListener) {
        this.timeListener = onscrollToTimeListener;
    }

    public void setOutSideScrollListener(OutsideScrollListener listener) {
        this.outsideScrollListener = listener;
    }

    public void setRecordInfoList(ArrayList<CloudRecordInfo> list) {
        timeArea.setRecordInfoList(list);
    }

    public interface OutsideScrollListener {
        void onTimeChanged(long timeOffset);
    }

    public void setScrollViewOnTouchListener(ScrollTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setPlayRate(double rate) {
        this.playRate = rate;
        // Restarting applies the new period at once; when not running, the rate takes effect at
        // the next startPlayTimer.
        if (playState == PLAY_RUNNING) {
            startPlayTimer();
        }
    }

    public void setWidth(int timlineWidth) {
        displayWidth = timlineWidth - DensityUtil2.dpToPx(0);
    }
}
