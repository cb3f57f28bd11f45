/*
 * Receives sensor events through two callbacks, one for SensorReportEvent and one for
 * SensorDataReportEvent.
 */
package app.callback;

import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;

/**
 * 传感器报文监听
 */
public interface SensorReportListener {

    void onSensorReport(SensorReportEvent event);

    void onSensorDataReport(SensorDataReportEvent event);
}
