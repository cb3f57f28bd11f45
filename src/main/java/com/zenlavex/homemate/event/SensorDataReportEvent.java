/*
 * Wraps one SensorData report with the cmd, serial and result it inherits from BaseEvent. The
 * no-argument constructor leaves every field at its default.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorData;

public class SensorDataReportEvent extends BaseEvent {
    private SensorData sensorData;

    public SensorDataReportEvent() {
    }

    public SensorDataReportEvent(int cmd, long serial, SensorData sensorData, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.sensorData = sensorData;
        this.result = result;
    }
    public SensorData getSensorData() {
        return sensorData;
    }
}
