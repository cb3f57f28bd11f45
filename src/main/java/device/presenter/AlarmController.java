/*
 * Contract for switching a device's alarms on or off, per level, and setting their sensitivity.
 */
package device.presenter;

import com.velravik.sdk.device.constant.AlarmLevel;

public interface AlarmController {

    void setAlarmSwitch(String localDeviceId, int enable);

    void setAlarmLevel(String localDeviceId, AlarmLevel level, int enable);

    void setAlarmSensitivity(String localDeviceId, AlarmLevel level, int enable);
}
