/*
 * IStringResultCallback whose success and error methods both do nothing, for calls whose outcome
 * is ignored.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class NoOpStringResultCallback implements IStringResultCallback {
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
    }
}
