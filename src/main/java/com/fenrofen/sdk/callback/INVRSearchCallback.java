package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.NvrConnectableInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface INVRSearchCallback extends ICallBack {
    void onSuccess(ArrayList<NvrConnectableInfo> nvrList);
}
