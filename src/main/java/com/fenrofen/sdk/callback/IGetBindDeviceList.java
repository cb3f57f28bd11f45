package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CameraInfo;
import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetBindDeviceList extends ICallBack {
    void onSuccess(ArrayList<CameraInfo> boundDevices, ArrayList<CameraInfo> unboundDevices);
}
