/*
 * Hands back alarm messages together with a CameraInfo; errors go to the inherited onError.
 */
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import java.util.List;

/**
 * Alarm messages of one camera.
 */
public interface IDeviceAlarmMessagesCallback extends ICallBack {
    void onSuccess(List<DeviceAlarmMessage> messages, CameraInfo cameraInfo);
}
