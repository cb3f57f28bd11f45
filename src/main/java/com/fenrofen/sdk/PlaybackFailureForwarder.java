/*
 * Turns a message-only failure into the owner's callback failure with code -1, since this
 * interface has no code.
 */
package com.fenrofen.sdk;

public final class PlaybackFailureForwarder implements StringErrorCallback {
    public final OnvifIpConfigCallback owner;

    public PlaybackFailureForwarder(OnvifIpConfigCallback onvifIpConfigCallback) {
        this.owner = onvifIpConfigCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.owner.callback.onFailed(-1, message);
    }
}
