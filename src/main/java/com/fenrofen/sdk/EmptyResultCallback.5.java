package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/**
 * No-op sink for calls whose outcome is ignored; both results are dropped.
 */
public final class EmptyResultCallback implements IResultCallback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int i, String str) {
    }
}
