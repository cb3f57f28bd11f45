/*
 * Use it wherever an IStringResultCallback is required but neither outcome should cause any
 * action; it stores and logs nothing.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

// Callback that ignores both results
public final class EmptyStringResultCallback3 implements IStringResultCallback {

    public EmptyStringResultCallback3() {
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(String result) {
    }
}
