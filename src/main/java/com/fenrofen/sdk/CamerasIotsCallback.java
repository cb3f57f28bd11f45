/*
 * Each instance is one reply in a batch of camera IoT setting requests. Every reply lowers a
 * shared pending count. Whichever reply brings the count to zero emits a single Boolean: TRUE only
 * if the shared flag is still true, and FALSE otherwise.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.Logger;

import io.reactivex.ObservableEmitter;

public final class CamerasIotsCallback implements IStringResultCallback {
    public final UserRequestManager api;
    /**
     * These are one-element arrays so that every callback in the batch reads and changes the same
     * counter and flag.
     */
    public final int[] pendingCount;
    public final boolean[] results;
    public final ObservableEmitter emitter;

    public CamerasIotsCallback(UserRequestManager apiClient, int[] pendingCount, boolean[] results, ObservableEmitter emitter) {
        this.api = apiClient;
        this.pendingCount = pendingCount;
        this.results = results;
        this.emitter = emitter;
    }

    @Override
    public final void onError(int errorCode, String message) {
        // Example: with a count of 3, one error followed by two successes leaves the flag false,
        // so the third reply emits FALSE.
        this.results[0] = false;
        int[] pending = this.pendingCount;
        pending[0] = pending[0] - 1;
        if (pending[0] == 0) {
            this.emitter.onNext(Boolean.FALSE);
        }
    }

    @Override
    public final void onSuccess(String result) {
        this.api.getClass();
        Logger.i("UserRequestManager", "--->setCamerasIots--Fenrofen: " + result);
        int[] pending = this.pendingCount;
        pending[0] = pending[0] - 1;
        if (pending[0] == 0) {
            if (this.results[0]) {
                this.emitter.onNext(Boolean.TRUE);
                return;
            }
            this.emitter.onNext(Boolean.FALSE);
        }
    }
}
