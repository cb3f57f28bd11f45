package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CloudServiceInfo;

/**
 * Cloud service info of a device.
 */
public interface ICloudServiceCallback extends ICallBack {
    void onSuccess(CloudServiceInfo info);
}
