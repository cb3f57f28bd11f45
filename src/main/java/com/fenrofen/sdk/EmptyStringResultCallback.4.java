package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * No-op callback for requests whose outcome is deliberately ignored.
 */
public final class EmptyStringResultCallback implements IStringResultCallback {
    @Override
    public void onError(int code, String str) {
    }

    @Override
    public void onSuccess(String str) {
    }
}
