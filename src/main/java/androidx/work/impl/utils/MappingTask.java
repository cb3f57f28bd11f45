/*
 * Maps one source value while holding the observer's lock and posts the result to the output
 * LiveData only when it differs from the last value posted, so repeated equal outputs cause no
 * update.
 */
package androidx.work.impl.utils;

class MappingTask implements Runnable {
    final MappingObserver observer;
    final Object input;

    MappingTask(final MappingObserver observer, final Object input) {
        this.observer = observer;
        this.input = input;
    }

    @Override
    public void run() {
        synchronized (observer.lock) {
            final Object output = observer.mappingMethod.apply(input);
            // Nothing posted yet: a null output is dropped, and a non-null one is stored and
            // posted.
            if (observer.lastValue == null && output != null) {
                observer.lastValue = output;
                observer.outputLiveData.postValue(output);
            } else {
                // Otherwise post whenever equals says the output changed, including a change to
                // null. For example, after "a", a new "a" posts nothing, while null posts null and
                // resets lastValue.
                if (observer.lastValue != null && !observer.lastValue.equals(output)) {
                    observer.lastValue = output;
                    observer.outputLiveData.postValue(output);
                }
            }
        }
    }
}
