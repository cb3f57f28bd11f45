/*
 * Adapts an IStringResultCallback to an AiTypeCallback. Errors go straight to the owner's inner
 * callback as failures, while successes go through the owner's own onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ForwardingStringResultCallback implements IStringResultCallback {
    public final AiTypeCallback owner;

    public ForwardingStringResultCallback(AiTypeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.owner.callback.onFailed(errorCode, message);
    }

    @Override
    public void onSuccess(String message) {
        this.owner.onSuccess(message);
    }
}
