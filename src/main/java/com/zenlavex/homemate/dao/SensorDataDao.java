package com.zenlavex.homemate.dao;

import com.zenlavex.homemate.bo.SensorData;

import java.util.List;

/**
 * The latest sensor reading of each device (table sensorDataLast), under the name the reporting
 * and query code uses.
 */
public class SensorDataDao extends SensorDataLastDao {

    /**
     * Latest reading of the uid, or null.
     */
    public SensorData selSensorDataByUid(String uid) {
        return getLastDataByUid(uid);
    }

    /**
     * Stores each reading as the latest one of its device.
     */
    public void updateListData(List<SensorData> sensorDatas) {
        if (sensorDatas == null) {
            return;
        }
        for (SensorData sensorData : sensorDatas) {
            save(sensorData);
        }
    }
}
