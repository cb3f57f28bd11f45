package com.fenrofen.sdk;

/**
 * Reports a request-layer failure through the task's own callback with code -1.
 */
public final class ViewModeTaskCallback implements FailureHandler {
    public final ViewModeTask mode;

    public ViewModeTaskCallback(ViewModeTask task) {
        this.mode = task;
    }

    @Override
    public final void onFailure(String errorMessage) {
        // A failure without a code is reported as -1, with the message unchanged.
        mode.callback.onFailed(-1, errorMessage);
    }
}
