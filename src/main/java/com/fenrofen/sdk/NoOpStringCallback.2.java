package com.fenrofen.sdk;

/**
 * Swallows failure messages; nothing is reported to any caller.
 */
public final class NoOpStringCallback implements StringErrorCallback {

    public NoOpStringCallback(EmptyStringResultCallback emptyStringResultCallback) {
    }

    @Override
    public final void onFailure(String message) {
    }
}
