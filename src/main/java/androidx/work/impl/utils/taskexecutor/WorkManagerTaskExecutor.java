/*
 * Default TaskExecutor. Main-thread work is posted to a Handler on the main Looper, and background
 * work goes through a SerialExecutor that wraps the executor passed to the constructor. Because
 * executeOnBackground is inherited, background tasks run one at a time in submission order.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;
import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Default internal {@link TaskExecutor}.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class WorkManagerTaskExecutor implements TaskExecutor {

    final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // post queues the command on the main thread's message queue, so it runs later even
            // when called from the main thread.
            mainThreadHandler.post(command);
        }
    };

    private final SerialExecutor serialTaskExecutor;
    private final CoroutineDispatcher serialDispatcher;

    public WorkManagerTaskExecutor(Executor executor) {
        serialTaskExecutor = new SerialExecutor(executor);
        // The dispatcher is built once, so every getSerialDispatcher call returns the same
        // instance; the interface default would wrap the serial executor anew on each call.
        serialDispatcher = ExecutorsKt.from(serialTaskExecutor);
    }

    @Override
    public CoroutineDispatcher getSerialDispatcher() {
        return serialDispatcher;
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public SerialExecutor getSerialTaskExecutor() {
        return serialTaskExecutor;
    }
}
