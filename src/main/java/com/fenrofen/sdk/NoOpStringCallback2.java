package com.fenrofen.sdk;

/**
 * Swallows failure messages; nothing is reported to any caller.
 */
public final class NoOpStringCallback2 implements StringErrorCallback {

    public NoOpStringCallback2(EmptyStringResultCallback emptyStringResultCallback) {
    }

    @Override
    public final void onFailure(String message) {
    }
}
