package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ICloudAlarmMessageTimeCallback extends ICallBack {
    void onSuccess(ArrayList<DeviceAlarmMessage> messages);
}
