/*
 * Both handlers ignore their arguments, so handing over this instance leaves a result unreported,
 * with no side effects.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * No-op {@link IResultCallback}.
 */
public final class EmptyResultCallback implements IResultCallback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }
}
