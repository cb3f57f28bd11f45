/*
 * Queues runnables and hands them one at a time to a wrapped Executor, so tasks run in submission
 * order and never overlap, even if that executor has many threads. Each runnable is wrapped in a
 * SerialTask whose completion calls scheduleNext. The active field marks the task currently handed
 * off, and all access to the queue and active goes through lock.
 */
package androidx.work.impl.utils;

import androidx.annotation.GuardedBy;
import androidx.annotation.VisibleForTesting;

import androidx.work.impl.utils.taskexecutor.SequentialExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * An Executor that only runs one task at a time.
 * 一次只运行一个任务
 *
 */
public class SerialExecutor implements SequentialExecutor {

    @GuardedBy("mLock")
    private Runnable active;

    private final Executor executor;
    private final ArrayDeque<SerialTask> tasks;
    final Object lock;

    static class SerialTask implements Runnable {
        final SerialExecutor serialExecutor;
        final Runnable runnable;

        SerialTask(SerialExecutor serialExecutor, Runnable runnable) {
            this.serialExecutor = serialExecutor;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } finally {
                // This runs in finally so the next task still starts when this one throws;
                // otherwise active would stay set and the queue would stall.
                synchronized (serialExecutor.lock) {
                    serialExecutor.scheduleNext();
                }
            }
        }
    }

    public SerialExecutor(Executor executor) {
        this.executor = executor;
        tasks = new ArrayDeque<>();
        lock = new Object();
    }

    // Visible for testing
    @VisibleForTesting
    public Executor getExecutor() {
        return executor;
    }

    @GuardedBy("mLock")
    void scheduleNext() {
        // Polls the head into active. An empty queue leaves active null, which tells execute to
        // start the next submission itself.
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            tasks.add(new SerialTask(this, command));
            // A task starts only when nothing is in flight. For example, A submitted while idle is
            // handed off at once; B submitted during A waits until A's finally polls it.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    @Override
    public boolean hasPendingTasks() {
        synchronized (lock) {
            // The running task was already polled off the queue, so only tasks still waiting are
            // counted.
            return !tasks.isEmpty();
        }
    }
}
