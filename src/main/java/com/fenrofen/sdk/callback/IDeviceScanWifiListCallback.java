package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.WifiBean;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDeviceScanWifiListCallback {
    void onSuccess(ArrayList<WifiBean> wifiList);

    void onError(int code, String msg);
}
