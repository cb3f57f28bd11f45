/*
 * Reacts only to error code 1023, which sets the error flag on the user reached through the
 * owner's task. Success and all other error codes are ignored.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IResultCallback;

/** @lambda ErrorFlagCallback — onError with code 1023 sets state.isError = true */
public final class ErrorFlagCallback implements IResultCallback {
    public final IotInfoRefreshTask owner;

    /**
     * The owner is the path to the user whose flag gets set.
     */
    public ErrorFlagCallback(IotInfoRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        if (statusCode == 1023) {
            owner.task.user.isError = true;
        }
    }
}
