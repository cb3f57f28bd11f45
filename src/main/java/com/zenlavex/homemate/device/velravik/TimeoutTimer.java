/*
 * Counts down whole seconds on a java.util.Timer and calls TimeoutListener.timerTimeOut once the
 * count reaches zero. State is guarded by the instance lock. Each startCountdown first stops any
 * countdown in progress, then builds a fresh timer and task.
 */
package com.zenlavex.homemate.device.velravik;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：超时处理
 */
public class TimeoutTimer {
    private TimeoutListener listener;

    public interface TimeoutListener {
        void timerTimeOut();
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left, decremented on the timer thread once per tick.
     */
    private int remainingSeconds;

    private boolean running = false;

    public TimeoutTimer(TimeoutListener listener) {
        this.listener = listener;
    }

    private void onTimeout() {
        listener.timerTimeOut();
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    public synchronized void startCountdown(int totalTime) {
        this.remainingSeconds = totalTime;
        // Discards the previous timer and task, so a restart resets the count instead of running
        // two countdowns.
        stopCountdown();
        if (this.timer == null) {
            this.timer = new Timer();
        }
        if (this.timerTask == null) {
            this.timerTask = new TimerTask() {
                public void run() {
                    synchronized (TimeoutTimer.this) {
                        // A tick of a task that has already been replaced or stopped does nothing.
                        if (timerTask != this) {
                            return;
                        }
                        running = true;
                        // The first tick runs at once, so a totalTime of 3 yields the counts 2, 1
                        // and 0, and the timeout comes about two seconds after the start.
                        remainingSeconds -= 1;
                        MyLogger.wlog().i("超时倒计时: " + remainingSeconds);
                        if (remainingSeconds > 0) {
                            return;
                        }
                        stopCountdown();
                    }
                    // Called after the lock is released, on the timer thread.
                    onTimeout();
                }
            };
        }
        if (this.timer != null && this.timerTask != null && !this.running) {
            this.timer.schedule(this.timerTask, 0, 1000);//0秒后执行，每一秒执行一次
        }
    }

    public synchronized void stopCountdown() {
        if (this.timer != null) {
            // Timer.cancel lets a running tick finish but stops further runs. Both fields become
            // null so the next start builds new ones.
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        this.running = false;
    }
}
