/*
 * Reports a message-only failure to the callback held by a NoEatWaitTimeAdapter as onFailed with
 * code -1, because no numeric code arrives.
 */
package com.fenrofen.sdk;

public final class NoEatWaitErrorForwarder implements StringErrorCallback {

    public final NoEatWaitTimeAdapter noEatWaitTime;

    public NoEatWaitErrorForwarder(NoEatWaitTimeAdapter noEatWaitTime) {
        this.noEatWaitTime = noEatWaitTime;
    }

    @Override
    public final void onFailure(String errorMsg) {
        noEatWaitTime.callback.onFailed(-1, errorMsg);
    }
}
