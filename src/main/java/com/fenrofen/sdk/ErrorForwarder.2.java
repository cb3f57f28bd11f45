package com.fenrofen.sdk;

/**
 * Turns a string failure into onFailed with the fixed code -1.
 */
public final class ErrorForwarder implements StringErrorCallback {
    public final SoundLightCallback2 target;

    public ErrorForwarder(SoundLightCallback2 target) {
        this.target = target;
    }

    @Override
    public void onFailure(final String errorMsg) {
        target.callback.onFailed(-1, errorMsg);
    }
}
