/*
 * Forwards both error and success results, unchanged, to another string-result callback and adds
 * no behaviour of its own.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DelegatingStringCallback implements IStringResultCallback
{
    public final IStringResultCallback delegate;

    /**
     * The delegate must be non-null, because each method calls it directly.
     */
    public DelegatingStringCallback(IStringResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(int code, String errorMsg) {
        delegate.onError(code, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        delegate.onSuccess(successMsg);
    }
}
