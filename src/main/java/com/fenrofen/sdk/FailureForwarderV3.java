/*
 * Forwards a failure message with code -1 to the PolygonRoiAdapter's callback, which is read at
 * each failure, not at construction.
 */
package com.fenrofen.sdk;

public final class FailureForwarderV3 implements FailureHandler {
    public final PolygonRoiAdapter holder;

    public FailureForwarderV3(PolygonRoiAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String errorMessage) {
        this.holder.callback.onFailed(-1, errorMessage);
    }
}
