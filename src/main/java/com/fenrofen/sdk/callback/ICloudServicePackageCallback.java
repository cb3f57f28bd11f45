package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.ServicePackageInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ICloudServicePackageCallback extends ICallBack {
    void onSuccess(ArrayList<ServicePackageInfo> packages);
}
