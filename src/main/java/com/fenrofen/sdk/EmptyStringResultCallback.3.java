package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Callback that ignores both results.
 */
public final class EmptyStringResultCallback implements IStringResultCallback {

    /**
     * Failures are dropped as well, so callers never learn that a request failed.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        // no-op
    }

    @Override
    public void onSuccess(String successMsg) {
        // no-op
    }
}
