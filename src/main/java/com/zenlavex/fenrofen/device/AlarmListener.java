/*
 * Callback pair for one camera's alarm messages: one receives a queried list, the other an update,
 * each with a result code.
 */
package com.zenlavex.fenrofen.device;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;

import java.util.List;

public interface AlarmListener {
    void onAlarmList(int query, int result, List<DeviceAlarmMessage> deviceAlarmMessages,
                     CameraInfo cameraInfo);

    void onAlarmUpdate(int type,int result, List<DeviceAlarmMessage> messageList, CameraInfo cameraInfo);
}
