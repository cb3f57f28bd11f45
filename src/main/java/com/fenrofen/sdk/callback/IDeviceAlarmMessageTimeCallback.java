package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.DeviceAlarmMessage;

import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDeviceAlarmMessageTimeCallback extends ICallBack {
    void onSuccess(ArrayList<DeviceAlarmMessage> messages);
}
