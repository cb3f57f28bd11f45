/*
 * Reports a failure message with code -1 to the HumanTrackEnableCallback's callback, which is read
 * when the failure arrives.
 */
package com.fenrofen.sdk;

public final class FailureNotifier4 implements StringErrorCallback {
    public final HumanTrackEnableCallback holder;

    public FailureNotifier4(HumanTrackEnableCallback humanTrackEnableCallback) {
        this.holder = humanTrackEnableCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
