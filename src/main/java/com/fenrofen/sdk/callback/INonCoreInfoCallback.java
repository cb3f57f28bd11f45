package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface INonCoreInfoCallback extends ICallBack {
    void onSuccess(NonCoreInfo nonCoreInfo);
}
