package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDeviceServiceStatusInfoCallback extends ICallBack {
    void onSuccess(ArrayList<Object> arrayList, boolean flag);
}
