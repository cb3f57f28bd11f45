package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDeviceMessageStatusCallback extends ICallBack {
    void onSuccess(ArrayList<DeviceAlarmMessage> messages);
}
