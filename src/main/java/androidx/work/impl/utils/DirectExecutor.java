package androidx.work.impl.utils;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} that executes tasks on the same thread.
 * 同一线程执行任务
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DirectExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        // Runs on the caller's thread, so anything the command throws reaches the caller.
        command.run();
    }
}
