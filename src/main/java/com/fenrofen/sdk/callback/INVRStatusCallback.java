package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.CameraInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface INVRStatusCallback extends ICallBack {
    void onSuccess(ArrayList<CameraInfo> nvrList);
}
