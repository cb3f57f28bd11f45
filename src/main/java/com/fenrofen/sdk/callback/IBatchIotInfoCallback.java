package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CameraIotsInfo;
import java.util.List;

/**
 * IoT info of several devices.
 */
public interface IBatchIotInfoCallback extends ICallBack {
    void onSuccess(List<CameraIotsInfo> list);
}
