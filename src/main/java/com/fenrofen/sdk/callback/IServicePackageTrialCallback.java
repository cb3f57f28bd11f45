package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.TrialStatus;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IServicePackageTrialCallback extends ICallBack {
    void onSuccess(TrialStatus status);
}
