/*
 * Wraps one SensorEvent with the inherited cmd, serial and result. The constructor takes the event
 * before the result, so argument order matters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorEvent;

public class SensorReportEvent extends BaseEvent {
    private SensorEvent sensorEvent;

    public SensorReportEvent() {
    }

    public SensorReportEvent(int cmd, long serial, SensorEvent sensorEvent, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.sensorEvent = sensorEvent;
        this.result = result;
    }
    public SensorEvent getSensorEvent() {
        return sensorEvent;
    }
}
