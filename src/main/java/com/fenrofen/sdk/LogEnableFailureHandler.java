/*
 * Reports a failure message through the callback held by a LogEnableHolder, always using error
 * code -1.
 */
package com.fenrofen.sdk;

public final class LogEnableFailureHandler implements FailureHandler {
    public final LogEnableHolder holder;

    public LogEnableFailureHandler(LogEnableHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFailure(String errorMsg) {
        this.holder.callback.onFailed(-1, errorMsg);
    }
}
