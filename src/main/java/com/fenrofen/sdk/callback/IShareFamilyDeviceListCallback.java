package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CameraInfo;
import java.util.List;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IShareFamilyDeviceListCallback extends ICallBack {
    void onSuccess(List<CameraInfo> list);
}
