/*
 * Ignores every failure message. The constructor takes an outer object but keeps no reference to
 * it.
 */
package com.fenrofen.sdk;

/**
 * Empty implementation of StringErrorCallback.
 */
public final class NoOpStringResultListener implements StringErrorCallback {
    public NoOpStringResultListener(NoOpStringCallback outer) {
    }

    @Override
    public void onFailure(String message) {
    }
}
