package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;

/**
 * Reports of the formaldehyde / CO sensors: measured data and sensor events.
 */
public interface OnFormalinCoReportListener {

    void reporData(SensorDataReportEvent event);

    void reportEvent(SensorReportEvent event);
}
