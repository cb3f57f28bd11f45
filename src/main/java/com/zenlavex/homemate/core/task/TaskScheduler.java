package com.zenlavex.homemate.core.task;

import com.zenlavex.homemate.common.main.task.TaskListenerRegistry;

import java.util.LinkedList;

/**
 * Runs {@link TimedTask}s one after the other, in the order they were added. A task starts when
 * the one before it has finished or timed out. Each started task is announced to the
 * TaskListenerRegistry.
 */
public class TaskScheduler {

    private final LinkedList<TimedTask> tasks = new LinkedList<>();
    private TimedTask current;
    private boolean started;
    private boolean stopped;

    public TaskScheduler addTask(TimedTask task) {
        if (task != null) {
            synchronized (tasks) {
                tasks.add(task);
            }
        }
        return this;
    }

    /** Starts the first task; later calls do nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        next();
    }

    /** Drops the tasks not yet started; the running one is no longer waited for. */
    public void stop() {
        stopped = true;
        synchronized (tasks) {
            tasks.clear();
        }
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public boolean isFinished() {
        synchronized (tasks) {
            return started && current == null && tasks.isEmpty();
        }
    }

    void onTaskFinished(TimedTask task) {
        if (task == current) {
            current = null;
            next();
        }
    }

    private void next() {
        if (stopped) {
            return;
        }
        TimedTask task;
        synchronized (tasks) {
            task = tasks.poll();
        }
        current = task;
        if (task != null) {
            TaskListenerRegistry.getInstance().notifyListeners(task);
            task.start(this);
        }
    }
}
