package com.fenrofen.sdk;

/**
 * Callback invoked on completion.
 */
public interface CompletionCallback {

    /**
     * Called when the operation completes.
     */
    void complete();
}
