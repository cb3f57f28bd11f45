package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CameraInfo;
import java.util.ArrayList;

/**
 * Online status of the user's cameras.
 */
public interface IDeviceStatusCallback extends ICallBack {
    void onSuccess(ArrayList<CameraInfo> cameras);
}
