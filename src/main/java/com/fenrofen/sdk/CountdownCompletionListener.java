package com.fenrofen.sdk;

import io.reactivex.ObservableEmitter;

public final class CountdownCompletionListener implements FailureHandler {
    /**
     * One-element arrays let every listener that shares them see the same count and flag.
     */
    public final int[] remainingCounter;
    public final boolean[] completionFlags;
    public final ObservableEmitter emitter;

    /**
     * Creates a countdown completion listener with shared state.
     *
     * @param client owning manager, not used here
     * @param failureCounter remaining responses
     * @param hasFailed shared flag that is set to false when a response fails
     * @param emitter emitter that receives false once the countdown reaches zero
     */
    public CountdownCompletionListener(UserRequestManager client, int[] failureCounter, boolean[] hasFailed,
            ObservableEmitter emitter) {
        this.remainingCounter = failureCounter;
        this.completionFlags = hasFailed;
        this.emitter = emitter;
    }

    /**
     * Records a failure, decrements the countdown and emits false when it reaches zero.
     *
     * @param jsonString failure message
     */
    @Override
    public final void onFailure(String jsonString) {
        this.completionFlags[0] = false;
        this.remainingCounter[0] = this.remainingCounter[0] - 1;
        // Only the call that brings the count exactly to zero emits; later failures push it below
        // zero and emit nothing.
        if (this.remainingCounter[0] == 0) {
            this.emitter.onNext(Boolean.FALSE);
        }
    }
}
