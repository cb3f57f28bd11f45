/*
 * Counts down whole seconds on the main thread. startCountdown fixes an end time and posts a tick
 * every 500 ms, and each tick recomputes, shows and reschedules the remaining time until it
 * reaches zero, then calls the listener. Detaching drops pending ticks but keeps the counting
 * flag, so reattaching resumes from the same end time.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenlavex.homemate.util.DateTimeUtil;

/**
 * Counts down whole seconds in its text (e.g. a temporary lock password's remaining time) and
 * tells its listener when zero is reached. Format 0 shows "mm:ss" below an hour, format 1 always
 * "HH:mm:ss".
 */
public class MyCountdownTextView extends TextView {

    private static final int COUNT_WHAT = 1;
    private int countdownFormat;
    private long endTime;
    private OnCountdownFinishedListener onCountdownFinishedListener;
    private boolean counting;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != COUNT_WHAT) {
                return;
            }
            // The remaining time comes from the fixed end time, so late ticks never drift.
            int leftSeconds = (int) Math.max(0, (endTime - System.currentTimeMillis() + 999) / 1000);
            // Rounding up means 1,500 ms left shows 2 and 1 ms still shows 1; zero appears only at
            // or after the end time.
            showSeconds(leftSeconds);
            counting = leftSeconds > 0;
            if (leftSeconds > 0) {
                // Half-second ticks keep the shown value at most about 500 ms behind the real
                // second boundary.
                sendEmptyMessageDelayed(COUNT_WHAT, 500);
            } else if (onCountdownFinishedListener != null) {
                // No further tick is posted here, so the listener fires once per countdown, even
                // on reattach after the end passed.
                onCountdownFinishedListener.onCountdownFinished();
            }
        }
    };

    public MyCountdownTextView(Context context) {
        super(context);
    }

    public MyCountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownFormat(int countdownFormat) {
        this.countdownFormat = countdownFormat;
    }

    /**
     * Starts (or restarts) the countdown; zero or less only shows zero, without calling the
     * listener.
     */
    public void startCountdown(int seconds) {
        // Clears an earlier run's pending tick so two tick chains never run together.
        handler.removeMessages(COUNT_WHAT);
        counting = seconds > 0;
        if (seconds <= 0) {
            showSeconds(0);
            return;
        }
        // The long multiply avoids int overflow for counts above about 2,147,483 seconds.
        endTime = System.currentTimeMillis() + seconds * 1000L;
        showSeconds(seconds);
        handler.sendEmptyMessageDelayed(COUNT_WHAT, 500);
    }

    public void stopCountdown() {
        handler.removeMessages(COUNT_WHAT);
        counting = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting) {
            // Removing first avoids a doubled chain; the immediate tick refreshes the text after
            // time spent detached.
            handler.removeMessages(COUNT_WHAT);
            handler.sendEmptyMessage(COUNT_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(COUNT_WHAT);
        super.onDetachedFromWindow();
    }

    private void showSeconds(int seconds) {
        // Only format 1 uses hours, minutes and seconds; any other value falls to the compact
        // form.
        setText(countdownFormat == 1 ? DateTimeUtil.formatSecondsAsHms(seconds) : DateTimeUtil.formatDurationCompact(seconds));
    }

    public void registerCountdownFinishedListener(OnCountdownFinishedListener onCountdownFinishedListener) {
        this.onCountdownFinishedListener = onCountdownFinishedListener;
    }

    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }
}
