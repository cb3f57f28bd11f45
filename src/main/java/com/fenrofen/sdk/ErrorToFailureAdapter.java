package com.fenrofen.sdk;

/**
 * Forwards a failure message to the holder's callback.
 */
public final class ErrorToFailureAdapter implements FailureHandler {

    public final BellRingSwitchCallback holder;

    public ErrorToFailureAdapter(BellRingSwitchCallback holder) {
        this.holder = holder;
    }

    /**
     * The failure arrives without a code, so -1 is given to the holder's callback.
     */
    @Override
    public void onFailure(String errorMsg) {
        holder.callback.onFailed(-1, errorMsg);
    }
}
