/*
 * Accepts and discards both error and success results, for calls where no caller observes the
 * outcome.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class NoOpStringCallback implements IStringResultCallback
{
    public NoOpStringCallback() {
    }

    @Override
    public void onError(int code, String errorMsg) {
    }

    @Override
    public void onSuccess(String successMsg) {
    }
}
