/*
 * Turns a message-only failure into an onFailed call, with code -1, on the callback held by a
 * HomekitEnableCallback.
 */
package com.fenrofen.sdk;

public final class HomekitFailureRelay implements StringErrorCallback {
    public final HomekitEnableCallback target;

    public HomekitFailureRelay(HomekitEnableCallback target) {
        this.target = target;
    }

    @Override
    public void onFailure(String message) {
        this.target.callback.onFailed(-1, message);
    }
}
