package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ServicePackageInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IServicePackageCallback extends ICallBack {
    void onSuccess(ServicePackageInfo servicePackageInfo);
}
