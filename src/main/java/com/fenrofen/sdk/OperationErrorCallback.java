/*
 * Reports a failure response to the pending operation's callback as onFailed with code -1, because
 * the response carries only a string.
 */
package com.fenrofen.sdk;

public final class OperationErrorCallback implements FailureHandler {
    public final PendingOperation operation;

    public OperationErrorCallback(PendingOperation operation) {
        super();
        this.operation = operation;
    }

    @Override
    public final void onFailure(String response) {
        this.operation.callback.onFailed(-1, response);
    }
}
