/*
 * Adapts a message-only failure into IPropertyCallback.onError, always with code -1, since
 * StringErrorCallback supplies no code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IPropertyCallback;

public final class PropertyFailureCallback implements StringErrorCallback {
    public final IPropertyCallback callback;

    public PropertyFailureCallback(IPropertyCallback iPropertyCallback) {
        this.callback = iPropertyCallback;
    }

    @Override
    public final void onFailure(String message) {
        this.callback.onError(-1, message);
    }
}
