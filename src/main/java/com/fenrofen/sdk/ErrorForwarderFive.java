/*
 * Forwards a message-only failure to the callback held by an AnimalDetCallback, calling onFailed
 * with code -1 because no numeric code arrives.
 */
package com.fenrofen.sdk;

public final class ErrorForwarderFive implements StringErrorCallback {

    public final AnimalDetCallback animalDetCallback;

    public ErrorForwarderFive(AnimalDetCallback callback) {
        animalDetCallback = callback;
    }

    @Override
    public final void onFailure(String errorMsg) {
        animalDetCallback.callback.onFailed(-1, errorMsg);
    }
}
