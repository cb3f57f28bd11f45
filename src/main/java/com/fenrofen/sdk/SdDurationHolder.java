package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * A request step whose state the deferred result tasks read when they run.
 */
public abstract class SdDurationHolder {
    public ISetDeviceParamsCallback callback;
}
