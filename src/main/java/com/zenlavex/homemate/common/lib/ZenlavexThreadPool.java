/*
 * Keeps one shared set of fixed-size executors, one for each kind of work: socket, JSON parsing,
 * general, download, log and debug. The set is reached through the lazily created singleton
 * returned by getInstance. Each submit method hands the Runnable to its executor and returns the
 * Future, or returns null for a null task. Futures from socket and general tasks are also kept in
 * lists that are pruned of finished or cancelled entries on each submit, so the logged size counts
 * the tasks still pending. Those two methods are synchronized on the instance because they replace
 * the shared lists.
 */
package com.zenlavex.homemate.common.lib;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 建议多个并发任务使用OrviboThreadPool,单个定时任务使用Executors创建ScheduledExecutorService执行
 */

public class ZenlavexThreadPool {
    /**
     * 执行Socket相关操作
     */
    private final ExecutorService mSocketExecutor;
    /**
     * 执行解析Json操作
     */
    private final ExecutorService mParseJsonExecutor;
    /**
     * 执行普通操作
     */
    private final ExecutorService mCommonExecutor;
    /**
     * 执行下载操作
     */
    private final ExecutorService mDownloadExecutor;
    /**
     * 单独执行存储日志操作,线程池内线程数量只有1个
     */
    private final ExecutorService mLogExecutor;
    /**
     * 执行Debug任务，一些测试和调试任务放在这个线程池执行
     */
    private final ExecutorService mDebugExecutor;
    /**
     * Filled on the first getInstance call. The second check inside the lock stops a thread that
     * waited on the lock from creating another instance.
     */
    private static ZenlavexThreadPool sZenlavexThreadPool;
    private List<Future> mCommonFutures;
    private List<Future> mSocketFutures;

    /**
     * Pool sizes cap how many tasks of each kind run at once: 2 socket, 1 JSON, 4 general, 3
     * download, 1 log and 1 debug thread. Further tasks wait in each executor's queue.
     */
    public ZenlavexThreadPool() {
        mSocketExecutor = Executors.newFixedThreadPool(2);
        mParseJsonExecutor = Executors.newFixedThreadPool(1);
        mCommonExecutor = Executors.newFixedThreadPool(4);
        mDownloadExecutor = Executors.newFixedThreadPool(3);
        // With one thread, log tasks run one at a time in the order they were submitted.
        mLogExecutor = Executors.newFixedThreadPool(1);
        mDebugExecutor = Executors.newFixedThreadPool(1);
        mCommonFutures = new ArrayList<>();
        mSocketFutures = new ArrayList<>();
    }

    public static ZenlavexThreadPool getInstance() {
        if (sZenlavexThreadPool == null) {
            synchronized (ZenlavexThreadPool.class) {
                if (sZenlavexThreadPool == null) {
                    sZenlavexThreadPool = new ZenlavexThreadPool();
                }
            }
        }
        return sZenlavexThreadPool;
    }

    /**
     * 执行Socket任务
     */
    public synchronized Future<?> submitSocketTask(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        Future<?> future = mSocketExecutor.submit(task);
        try {
            mSocketFutures.add(future);
            // Rebuilding the list after adding keeps it from growing with every finished task; the
            // new future is dropped too if it has already finished.
            mSocketFutures = removeDoneFuture(mSocketFutures);
            int size = mSocketFutures.size();
            MyLogger.kLog().d("Socket线程数：" + size + "," + mSocketFutures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;
    }

    /**
     * 执行Json相关操作
     */
    public Future<?> submitJsonTask(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return mParseJsonExecutor.submit(task);
    }

    /**
     * 执行一般任务
     */
    public synchronized Future<?> submitTask(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        Future<?> future = mCommonExecutor.submit(task);
        try {
            mCommonFutures.add(future);
            mCommonFutures = removeDoneFuture(mCommonFutures);
            int size = mCommonFutures.size();
            MyLogger.kLog().d("当前运行的线程数：" + size + "," + mCommonFutures);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;
    }

    /**
     * 移除已经完成的任务
     */
    private List<Future> removeDoneFuture(List<Future> threadFutures) {
        // Builds a new list instead of removing in place, so the loop never changes the list it
        // iterates; callers assign the result back.
        List<Future> futures = new ArrayList<>();
        try {
            for (Future future : threadFutures) {
                if (future != null && !future.isCancelled() && !future.isDone()) {
                    futures.add(future);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return futures;
    }

    /**
     * 执行下载任务
     */
    public Future<?> submitDownloadTask(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return mDownloadExecutor.submit(task);
    }

    /**
     * 执行日志存取的任务
     */
    public Future<?> submitLogTask(Runnable task) {
        return task != null ? mLogExecutor.submit(task) : null;
    }

    /**
     * 执行Debug任务
     */
    public Future<?> submitDebugTask(Runnable task) {
        return task != null ? mDebugExecutor.submit(task) : null;
    }
}
