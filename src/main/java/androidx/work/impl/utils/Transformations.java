package androidx.work.impl.utils;

import android.annotation.SuppressLint;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.arch.core.util.Function;

/**
 *
 * Utility class for transformations from one LiveData to the other.
 * 从一个LiveData到另一个LiveData转换的实用程序类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Transformations {

    /**
     * Static helpers only; never instantiated.
     */
    private Transformations() {
    }

    /**
     * Maps values from LiveData using the provided Function running on the provided Executor.
     * @param source          The source LiveData
     * @param mappingFunction The mapping function
     * @param executor        The executor
     * @param <In>            The input type
     * @param <Out>           The output type
     * @return A LiveData with transformed values
     */
    @SuppressLint("LambdaLast")
    public static <In, Out> LiveData<Out> mapOnExecutor(
            LiveData<In> source,
            final Function<In, Out> mappingFunction,
            final TaskExecutor executor) {

        // One lock per mapped LiveData. MappingTask holds it while mapping and comparing, so
        // outputs are computed and checked one at a time.
        final Object object = new Object();

        final MediatorLiveData<Out> outLiveData = new MediatorLiveData<>();
        // Every source change is mapped off the main thread, and results reach outLiveData through
        // postValue.
        outLiveData.addSource(source, new MappingObserver(executor, object, mappingFunction, outLiveData));
        return outLiveData;
    }
}
