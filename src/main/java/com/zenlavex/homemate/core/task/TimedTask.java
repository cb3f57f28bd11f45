package com.zenlavex.homemate.core.task;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * One step of a {@link TaskScheduler} chain. The scheduler calls {@link #onStart()} (clean up what a
 * former run left, e.g. stop its request) and then {@link #execute()}. The task ends when it calls
 * {@link #finish()}, usually from its request callback, or at the latest after {@link #getTimeout()}
 * seconds; either way the scheduler then starts the next task. finish() counts only once.
 */
public abstract class TimedTask {

    /** Seconds a task may run before the chain moves on without it. */
    public static final int DEFAULT_TIMEOUT = 10;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TaskScheduler scheduler;
    private boolean running;
    private boolean finished;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            MyLogger.commLog().w("Task timeout: " + TimedTask.this);
            finish();
        }
    };

    /** The work of the task; it must end with finish() (or let the timeout end it). */
    public abstract void execute();

    /** Called right before execute(). */
    public void onStart() {
    }

    /** Seconds before the task is ended for it. */
    public int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public boolean isFinished() {
        return finished;
    }

    void start(TaskScheduler scheduler) {
        this.scheduler = scheduler;
        running = true;
        finished = false;
        HANDLER.postDelayed(timeoutRunnable, getTimeout() * 1000L);
        try {
            onStart();
            execute();
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            finish();
        }
    }

    /** Ends the task and lets the scheduler start the next one. Later calls are ignored. */
    public final void finish() {
        if (!running || finished) {
            return;
        }
        finished = true;
        running = false;
        HANDLER.removeCallbacks(timeoutRunnable);
        TaskScheduler owner = scheduler;
        scheduler = null;
        if (owner != null) {
            owner.onTaskFinished(this);
        }
    }

    void cancel() {
        running = false;
        scheduler = null;
        HANDLER.removeCallbacks(timeoutRunnable);
    }
}
