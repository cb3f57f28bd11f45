package com.fenrofen.sdk;

/**
 * Runnable that delivers result to the NvrAddResultTask's callback when run.
 */
public final class IndexSuccessNotifier implements Runnable {
    public final NvrAddResultTask task;
    public final String result;


    public IndexSuccessNotifier(NvrAddResultTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onSuccess(result);
    }
}
