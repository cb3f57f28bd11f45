package executor2;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {

    private static ThreadPoolManager mInstance;
    private final ExecutorService pool2;
    private final ExecutorService singlePool;
    private final ExecutorService pool4;
    private final ExecutorService pool3;
    private final ExecutorService flutterPool;//flutter专用线程池
    private final ExecutorService backgroundPool;
    private final ExecutorService commandPool;//命令专用线程池
    private final ExecutorService primaryExecutor;//Thread pool that always uses only one thread to handle all tasks.
    private final ExecutorService secondaryExecutor;//Thread pool that always uses only one thread to handle all tasks.
    private List<Future> pool4Futures;
    private static final Object pool4Lock = new Object();
    private List<Future> pool2Futures;
    private static final Object pool2Lock = new Object();
    private List<Future> flutterFutures;
    private static final Object flutterLock = new Object();

    public ThreadPoolManager() {
        pool2 = Executors.newFixedThreadPool(2);
        singlePool = Executors.newFixedThreadPool(1);

        pool4 = Executors.newFixedThreadPool(4);

        pool3 = Executors.newFixedThreadPool(3);

        flutterPool = Executors.newFixedThreadPool(5);

        backgroundPool = Executors.newFixedThreadPool(1);
        commandPool = Executors.newFixedThreadPool(1);

        primaryExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());
        secondaryExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());

        pool4Futures = new ArrayList<>();
        pool2Futures = new ArrayList<>();
        flutterFutures = new ArrayList<>();
    }

    public static ThreadPoolManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadPoolManager();
                }
            }
        }
        return mInstance;
    }

    private List<Future> removeFinished(List<Future> futures) {
        List<Future> unfinished = new ArrayList<>();

        try {
            //只保留未结束的任务
            for (Future future : futures) {
                if (future != null && !future.isCancelled() && !future.isDone()) {
                    unfinished.add(future);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unfinished;
    }

    /**
     * 提交一个命令处理任务
     *
     * @param task 任务
     * @return Future
     */
    public Future<?> submitCommand(Runnable task) {
        if (task == null) {
            return null;
        }
        return commandPool.submit(task);
    }


    /**
     * 提交一个任务
     *
     * @param task 任务
     * @return Future
     */
    public Future<?> submitPool3(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return pool3.submit(task);
    }

    /**
     * 提交一个flutter任务
     *
     * @param task 任务
     * @return Future
     */
    public Future<?> submitFlutterTask(String pkName, String cls, Runnable task) {
        MyLogger.ylog().i("submitFlutterTask1: " + pkName + ", " + cls);
        if (task == null) {
            MyLogger.commLog().e("submitFlutterTask: task is null.");
            return null;
        }
        //记录线程数并输出log
        Future<?> future = flutterPool.submit(task);
        try {
            synchronized (flutterLock) {
                flutterFutures.add(future);
                //移除已结束的任务
                flutterFutures = removeFinished(flutterFutures);
                int size = flutterFutures.size();
                MyLogger.kLog().d("submitFlutterTask2: 当前运行的flutter任务线程数：" + size + "," + flutterFutures);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;
    }


    public Future<?> submitSingle(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return singlePool.submit(task);
    }

    public Future<?> submitBackground(Runnable task) {
        if (task == null) {
            return null;
        }
        return backgroundPool.submit(task);
    }

    /**
     * Submit the task to primary thread pool and always use only one thread to handle it.
     *
     * @param task Task.
     * @return Future.
     */
    public Future<?> submitPrimary(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return primaryExecutor.submit(task);
    }

    /**
     * Submit the task to secondly thread pool and always use only one thread to handle it.
     *
     * @param task Task.
     * @return Future.
     */
    public Future<?> submitSecondary(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return secondaryExecutor.submit(task);
    }

    /**
     * 提交一个任务
     *
     * @param task 任务
     * @return Future
     */
    public Future<?> submitPool2(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        Future<?> future = pool2.submit(task);
        try {
            synchronized (pool2Lock) {
                pool2Futures.add(future);
                //移除已结束的任务
                pool2Futures = removeFinished(pool2Futures);
                int size = pool2Futures.size();
                MyLogger.kLog().d("" + size + "," + pool2Futures);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;
    }

    /**
     * 提交一个任务
     *
     * @param task 任务
     * @return Future
     */
    public Future<?> submitPool4(Runnable task) {
        if (task == null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        //记录线程数并输出log
        Future<?> future = pool4.submit(task);
        try {
            synchronized (pool4Lock) {
                pool4Futures.add(future);
                //移除已结束的任务
                pool4Futures = removeFinished(pool4Futures);
                int size = pool4Futures.size();
                MyLogger.kLog().d("当前运行的线程数：" + size + "," + pool4Futures);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;
    }

    /*
     * Names the callers use for the pools above.
     */

    /**
     * Runs a general task (pool of 3).
     */
    public Future<?> execute(Runnable task) {
        return submitPool3(task);
    }

    public Future<?> runTask(Runnable task) {
        return submitPool3(task);
    }

    /**
     * Device tasks run one at a time, in order, on the primary thread.
     */
    public Future<?> runDeviceTask(Runnable task) {
        if (task == null) {
            return null;
        }
        return submitPrimary(task);
    }

    /**
     * Scene tasks run one at a time, in order, on the secondary thread.
     */
    public Future<?> runSceneTask(Runnable task) {
        if (task == null) {
            return null;
        }
        return submitSecondary(task);
    }

    /**
     * A Flutter channel task, see {@link #submitFlutterTask(String, String, Runnable)}.
     */
    public Future<?> submit(String pkName, String cls, Runnable task) {
        return submitFlutterTask(pkName, cls, task);
    }
}
