package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.NonCoreInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface INonCoreInfoCallback extends ICallBack {
    void onSuccess(NonCoreInfo nonCoreInfo);
}
