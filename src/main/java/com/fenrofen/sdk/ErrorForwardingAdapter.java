package com.fenrofen.sdk;

/**
 * Forwards a failure message to the holder's callback.
 */
public final class ErrorForwardingAdapter implements FailureHandler {

    public final MotionDetectionCallback holder;

    public ErrorForwardingAdapter(MotionDetectionCallback holder) {
        this.holder = holder;
    }

    /**
     * No code comes with the failure message, so -1 is passed to the holder's callback.
     */
    @Override
    public void onFailure(String errorMsg) {
        holder.callback.onFailed(-1, errorMsg);
    }
}
