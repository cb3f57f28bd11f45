package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.ServiceDevice;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IServiceDeviceListCallback extends ICallBack {
    void onSuccess(ArrayList<ServiceDevice> devices);
}
