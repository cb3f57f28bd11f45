package androidx.work.impl.utils.taskexecutor;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * A Executor that runs tasks on a background thread or in other worker threads.
 * 后台线程或其他工作线程上运行任务的执行器
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TaskExecutor {

    /**
     * Posts a task to the main thread
     *
     * @return The {@link Executor} where tasks can be posted on the main thread.
     */
    Executor getMainThreadExecutor();

    /**
     * Returns an {@link SequentialExecutor} backed by the
     * background executor.
     *
     * @return The {@link SequentialExecutor}.
     */
    SequentialExecutor getSerialTaskExecutor();

    /**
     * @return A {@link CoroutineDispatcher}
     * backed by the serial task executor.
     */
    default CoroutineDispatcher getSerialDispatcher() {
        // Each call builds a new dispatcher over the serial executor. Implementations may override
        // this to return a cached one.
        return ExecutorsKt.from(getSerialTaskExecutor());
    }

    /**
     * Executes a task on a background thread.
     */
    default void executeOnBackground(Runnable runnable) {
        // Background tasks go through the serial executor, so they run one at a time in submission
        // order.
        getSerialTaskExecutor().execute(runnable);
    }
}
