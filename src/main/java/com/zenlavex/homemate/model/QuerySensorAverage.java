package com.zenlavex.homemate.model;

import android.content.Context;

/**
 * The sensor API's form of SensorAverageModel: a sensor's averaged history of one data type.
 */
public class QuerySensorAverage extends SensorAverageModel {

    public QuerySensorAverage(Context context) {
        super(context);
    }

    public void querySensor(String uid, String familyId, String deviceId, int dataType) {
        querySensorAverage(uid, familyId, deviceId, dataType);
    }
}
