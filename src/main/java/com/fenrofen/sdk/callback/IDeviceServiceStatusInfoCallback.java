package com.fenrofen.sdk.callback;

import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDeviceServiceStatusInfoCallback extends ICallBack {
    void onSuccess(ArrayList<Object> arrayList, boolean flag);
}
