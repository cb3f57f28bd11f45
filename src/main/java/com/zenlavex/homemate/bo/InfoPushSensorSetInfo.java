package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * Push of all scenes/linkages (no device) or one device's linkages being switched on or off, with
 * the time window and week days they apply in, info type 8.
 */
public class InfoPushSensorSetInfo extends InfoPushMsg {
    private int status;
    private String startTime;
    private String endTime;
    /**
     * Week-day bits; 0 means every day.
     */
    private int week;

    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object == null) {
            return;
        }
        setDeviceId(object.has(DEVICE_ID) ? object.optString(DEVICE_ID) : object.optString("taskId"));
        status = object.has(STATUS) ? object.optInt(STATUS) : object.optInt("isPush", status);
        startTime = object.optString("startTime", startTime);
        endTime = object.optString("endTime", endTime);
        week = object.optInt("week", week);
    }

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getWeek() {
        return week;
    }
}
