package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * A request step whose state the deferred result tasks read when they run.
 */
public abstract class NvrAddResultTask {
    public IStringResultCallback callback;
}
