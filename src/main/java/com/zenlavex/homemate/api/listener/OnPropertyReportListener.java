package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.PayloadData;

/**
 * Property report of a device (old form), with the raw fields of the report.
 */
public interface OnPropertyReportListener {

    void onPropertyReport(String uid, String deviceId, int deviceType, int appDeviceId, int statusType,
                          int value1, int value2, int value3, int value4, int alarmType, PayloadData payloadData);
}
