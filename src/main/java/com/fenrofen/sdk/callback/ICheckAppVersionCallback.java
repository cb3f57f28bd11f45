package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AppUpdateVersion1;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ICheckAppVersionCallback extends ICallBack {
    void onSuccess(AppUpdateVersion1 version);
}
