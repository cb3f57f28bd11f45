package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/**
 * A request step that keeps the caller's set-params callback, so deferred failure reports can
 * reach it.
 */
public abstract class FailureCallbackHolder {
    public ISetDeviceParamsCallback callback;
}
