package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IShareFamilyDeviceListCallback extends ICallBack {
    void onSuccess(List<CameraInfo> list);
}
