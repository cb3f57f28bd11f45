/*
 * Passes a P2P error message with code -1 to the callback held by SoundLightCallback2, read at the
 * time of the error.
 */
package com.fenrofen.sdk;

public final class ErrorForwarderV2 implements StringErrorCallback {
    public final SoundLightCallback2 target;

    public ErrorForwarderV2(SoundLightCallback2 target) {
        this.target = target;
    }

    @Override
    public void onFailure(final String errorMsg) {
        target.callback.onFailed(-1, errorMsg);
    }
}
