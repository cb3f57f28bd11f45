package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.WifiBean;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDeviceSavedWifiListCallback extends ICallBack {
    void onSuccess(ArrayList<WifiBean> wifiList);
}
