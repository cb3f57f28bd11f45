package androidx.work.impl.utils.taskexecutor;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * An Executor that runs its tasks one at a time, in submission order.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SequentialExecutor extends Executor {

    /**
     * @return true while a task is queued or running
     */
    boolean hasPendingTasks();
}
