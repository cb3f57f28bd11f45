/*
 * Shows a live countdown in a TextView. startCountdown stores a format string and an absolute end
 * time, then a Handler message re-posts itself every 500 ms and rewrites the text with the whole
 * seconds left. Once the end time passes, the loop stops, the text is set a last time and the
 * registered listener is told the countdown finished. Detaching cancels queued ticks but remembers
 * whether one was pending, so reattaching resumes from the same end time instead of restarting.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenlavex.homemate.util.DateTimeUtil;

public class NewCountDownTextView extends TextView {

    /**
     * 当前正在倒计时
     */
    private boolean isCountDowning;
    private OnCountdownFinishedListener onCountdownFinishedListener;

    /**
     * 倒计时显示格式
     */
    private String format;
    private static final int COUNT_WHAT = 1;
    /**
     * End moment in epoch milliseconds (now plus the requested duration); each tick recomputes the
     * remaining time from it, so late ticks never make the display drift.
     */
    private long startTime = 0;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case COUNT_WHAT: {
                    // Example: started with 90500 ms, at the first 500 ms tick leave is 90000,
                    // shown as 90 seconds; the later division by 1000 truncates, so 999 ms left
                    // still shows 0 seconds.
                    long leave = startTime - System.currentTimeMillis();
                    if (leave > 0) {
                        isCountDowning = true;
                        setText(String.format(format, DateTimeUtil.formatDurationCompact((int) (leave / 1000))));
                        handler.sendEmptyMessageDelayed(COUNT_WHAT, 500);
                    } else {
                        isCountDowning = false;
                        // Drops any other queued tick so the finish branch and the listener run
                        // once per countdown.
                        handler.removeCallbacksAndMessages(null);
                        setText(String.format(format, 0l));
                        //倒计时结束,回调
                        if (onCountdownFinishedListener != null) {
                            onCountdownFinishedListener.onCountdownFinished();
                        }

                    }
                }
                break;
            }
        }

    };


    public void registerCountdownFinishedListener(OnCountdownFinishedListener onCountdownFinishedListener) {
        this.onCountdownFinishedListener = onCountdownFinishedListener;
    }

    public void startCountdown(String str, long countDown) {
        this.format = str;
        // Cancels a running countdown so two tick loops never overlap; with zero or negative
        // countDown nothing is scheduled and the old text stays.
        handler.removeCallbacksAndMessages(null);
        if (countDown > 0) {
            //显示倒计时
            setText(String.format(str, DateTimeUtil.formatDurationCompact((int) (countDown / 1000))));
            startTime = System.currentTimeMillis() + countDown;
            handler.sendEmptyMessage(COUNT_WHAT);
        }
    }

    public void unRegisterCountdownFinishedListener() {
        this.onCountdownFinishedListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isCountDowning) {
            handler.removeMessages(COUNT_WHAT);
            // Removing first keeps a single loop; the immediate tick repaints the time that
            // elapsed while detached.
            handler.sendEmptyMessage(COUNT_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before the removal below; after a finished countdown no tick is queued, so
        // it is not resumed on reattach.
        isCountDowning = handler.hasMessages(COUNT_WHAT);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }

    public NewCountDownTextView(Context context) {
        super(context);
    }

    public NewCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
