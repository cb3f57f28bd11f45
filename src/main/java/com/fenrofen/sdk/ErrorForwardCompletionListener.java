/*
 * Turns each failure message into a failed result on the holder's callback, with code -1 and the
 * message passed on unchanged.
 */
package com.fenrofen.sdk;

public final class ErrorForwardCompletionListener implements FailureHandler {
    public final HumanFrameEnableCallback holder;

    public ErrorForwardCompletionListener(HumanFrameEnableCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String jsonString) {
        this.holder.callback.onFailed(-1, jsonString);
    }
}
