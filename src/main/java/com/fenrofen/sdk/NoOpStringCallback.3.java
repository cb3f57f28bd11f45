package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/** Throwaway {@link com.fenrofen.sdk.callback.IStringResultCallback}; ignores both outcomes. */
public final class NoOpStringCallback implements IStringResultCallback {

    /**
     * Used where a request's outcome is not needed; both results are dropped.
     */
    @Override
    public final void onSuccess(String successMsg) {
        // intentionally empty success sink.
    }

    @Override
    public final void onError(int errorCode, String result) {
        // intentionally empty error sink.
    }
}
