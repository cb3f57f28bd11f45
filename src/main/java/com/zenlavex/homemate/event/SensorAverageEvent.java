/*
 * Carries a list of hourly sensor data together with the reply's cmd, serial and result, which are
 * fields inherited from BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorHourData;
import java.util.List;

public class SensorAverageEvent extends BaseEvent {
    private int dataType;
    private List<SensorHourData> dataList;

    public SensorAverageEvent() {
    }

    public SensorAverageEvent(int cmd, long serial, int result, List<SensorHourData> dataList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.dataList = dataList;
    }
    public int getDataType() {
        return dataType;
    }

    /**
     * dataType is not a constructor argument, so it reads 0 until this setter runs.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public List<SensorHourData> getDataList() {
        return dataList;
    }
}
