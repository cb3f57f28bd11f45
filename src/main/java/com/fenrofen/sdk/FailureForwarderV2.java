/*
 * Passes a P2P failure message with code -1 to the LaserTeaseModeCallback's callback, looked up
 * when the failure arrives.
 */
package com.fenrofen.sdk;

public final class FailureForwarderV2 implements FailureHandler {
    public final LaserTeaseModeCallback holder;

    public FailureForwarderV2(LaserTeaseModeCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(final String message) {
        this.holder.callback.onFailed(-1, message);
    }
}
