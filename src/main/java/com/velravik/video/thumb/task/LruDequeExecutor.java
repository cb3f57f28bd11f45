/*
 * Runs at most five submitted tasks at once on a thread pool and holds the rest in a deque of up
 * to eight. Of the waiting tasks, the newest runs first, and the oldest is dropped when the deque
 * is full. Each command is wrapped so that, when it ends, even by throwing, the running count
 * drops and the newest waiting task moves into the pool. The count and the deque change only while
 * the executor's monitor is held.
 */
package com.velravik.video.thumb.task;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
     *提交任务时的实际操作逻辑
     * 1.当队列中活动的任务小于最大限制个数，则放到线程池中
     * 2.当队列中活动的任务大于等于最大限制个数，先判断deque队列中的任务个数是否达到最大个数，如果是，则删除队首元素
     * 3.然后把任务放到deque队列中
*/
public class LruDequeExecutor implements Executor
{
    
    /**
     * Holds wrapped tasks waiting for a slot; pollFirst removes the oldest and pollLast takes the
     * newest.
     */
    private BlockingDeque<Runnable> mDeque = new LinkedBlockingDeque<Runnable>(DEFAULT_SIZE);
    private ThreadPoolExecutor mExecutor = null;
    private static final int DEFAULT_SIZE = 8;
    private static final int MAX_EXECUTE_ONE_TIME = 5;
    
    /** Number of tasks handed to the pool and not yet finished; guarded by this. */
    private int mRunning = 0;
    
    public LruDequeExecutor()
    {
        // Because the work queue is unbounded, the pool does not grow past its five core threads;
        // mRunning enforces the limit of five.
        mExecutor =
            new ThreadPoolExecutor(MAX_EXECUTE_ONE_TIME, MAX_EXECUTE_ONE_TIME * 2, 20, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
    
    @Override
    public void execute(final Runnable command)
    {
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    command.run();
                }
                finally
                {
                    synchronized (LruDequeExecutor.this)
                    {
                        mRunning--;
                        pollLastRunnableIntoPoll();
                    }
                }
            }
        };
        
        synchronized (this)
        {
            if (mRunning < MAX_EXECUTE_ONE_TIME)
            {
                mRunning++;
                mExecutor.execute(task);
            }
            else if (mDeque.size() == DEFAULT_SIZE)
            {
                // The deque is full, so the oldest waiting task is discarded without running to
                // make room; for example, the ninth waiting submission evicts the first.
                mDeque.pollFirst();
                mDeque.offerLast(task);
            }
            else
            {
                mDeque.offerLast(task);
            }
        }
    }
    
    /**
     * 当存在剩余线程时，则提交队列中的任务到线程池
     */
    public synchronized void pollLastRunnableIntoPoll()
    {
        Runnable runnable = mDeque.pollLast();
        if (runnable != null)
        {
            mRunning++;
            mExecutor.execute(runnable);
        }
    }
}
