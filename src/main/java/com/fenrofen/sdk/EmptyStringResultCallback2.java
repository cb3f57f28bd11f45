/*
 * Both handlers ignore their arguments: success text and error codes are dropped without logging,
 * so any outcome passes unseen.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * No-op {@link IStringResultCallback}.
 */
public final class EmptyStringResultCallback2 implements IStringResultCallback {
    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }
}
