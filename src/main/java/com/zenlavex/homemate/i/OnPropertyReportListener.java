package com.zenlavex.homemate.i;

/**
 * Description: 设备上报监听
 * 每类产品的设备上报数据不同，如果要使用对应的监听，需要继承该类并在这里添加对应的方法或者需要额外的参数
 */
public interface OnPropertyReportListener {
    /**
     * A device's status report as PropertyReport delivers it, without the payload data: the
     * device type, app device id and status type, the four values and the alarm type.
     */
    void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId,
                          int statusType, int value1, int value2, int value3, int value4,
                          int alarmType);
}
