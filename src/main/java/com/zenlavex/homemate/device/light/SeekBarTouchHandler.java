/*
 * Turns a SeekBar's change events into throttled progress callbacks. Every change refreshes the
 * UI. During a drag, a user change is forwarded only when it has moved at least 3 steps and 500 ms
 * have passed since the last forwarded value. Releasing the bar always sends the final value with
 * fromUser true.
 */
package com.zenlavex.homemate.device.light;

import android.widget.SeekBar;

/**
 * SeekBar的触摸事件处理
 */
public abstract class SeekBarTouchHandler implements SeekBar.OnSeekBarChangeListener {

    private static final int MIN_SEND_INTERVAL = 500;
    private static final int MIN_PROGRESS_DELTA = 3;

    private long lastSentTime;
    private int lastSentProgress;

    private long currentTime;
    private int currentProgress;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateProgressUi(seekBar);

        // Changes made by code refresh the UI but are never sent.
        if (!fromUser) {
            return;
        }

        currentProgress = progress;
        currentTime = System.currentTimeMillis();
        // Both conditions must hold: starting from 40 at time 0, 42 at 600 ms is skipped (delta
        // 2), 45 at 300 ms is skipped (too soon), and 45 at 600 ms is sent.
        if (isDragThresholdReached()) {
            lastSentProgress = currentProgress;
            lastSentTime = currentTime;
            sendProgress(progress, false);
        }
    }

    private boolean isDragThresholdReached() {
        return Math.abs(currentProgress - lastSentProgress) >= MIN_PROGRESS_DELTA &&
                currentTime - lastSentTime >= MIN_SEND_INTERVAL;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setMoving(true);
        // Touch start seeds the last-sent values, so the first send during a drag needs 3 steps
        // and 500 ms measured from the touch point.
        lastSentProgress = seekBar.getProgress();
        lastSentTime = System.currentTimeMillis();
        onDragStarted();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setMoving(false);
        // Sent unconditionally, even if it equals the last value sent during the drag.
        sendProgress(seekBar.getProgress(), true);
    }

    public abstract void sendProgress(int progress, boolean fromUser);

    public abstract void updateProgressUi(SeekBar seekBar);

    public abstract void setMoving(boolean isMoving);

    /**
     * 只要触发了拖动即回调此函数
     */
    public abstract void onDragStarted();
}
