/*
 * Observes a source LiveData and, for each change, passes the new value to the task executor's
 * executeOnBackground as a MappingTask, so mapping and posting happen there rather than on the
 * observing thread. The lock, mapping function, output LiveData and lastValue are read and written
 * only by MappingTask.
 */
package androidx.work.impl.utils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.arch.core.util.Function;

class MappingObserver implements Observer {
    final TaskExecutor workTaskExecutor;
    final Object lock;
    final Function mappingMethod;
    final MediatorLiveData outputLiveData;
    Object lastValue;

    MappingObserver(final TaskExecutor workTaskExecutor, final Object lock, final Function mappingMethod, final MediatorLiveData outputLiveData) {
        this.workTaskExecutor = workTaskExecutor;
        this.lock = lock;
        this.mappingMethod = mappingMethod;
        this.outputLiveData = outputLiveData;
        // Starting at null means the first non-null mapped result is always posted.
        this.lastValue = null;
    }

    @Override
    public void onChanged(Object o) {
        workTaskExecutor.executeOnBackground(new MappingTask(this, o));
    }
}
