/*
 * Parses a countdown push on top of InfoPushMsg: processData lets the parent run first, then reads
 * the JSON data object into the countdown fields.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * Push about a countdown (info type 11: started, 10: paused): the countdown, its status, and its
 * start and end times in seconds.
 */
public class InfoPushCountdownInfo extends InfoPushMsg {
    private String countdownId;
    private int status;
    private int startTime;
    private int time;

    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object == null) {
            return;
        }
        // Each opt call falls back to the current value, so a key absent from the payload leaves
        // its field unchanged; with no startTime key, startTime stays 0 on a fresh object.
        countdownId = object.optString("countdownId", countdownId);
        status = object.optInt(STATUS, status);
        startTime = object.optInt("startTime", startTime);
        time = object.optInt(TIME, time);
        if (object.has(DEVICE_ID)) {
            setDeviceId(object.optString(DEVICE_ID));
        }
    }

    public String getCountdownId() {
        return countdownId;
    }

    public int getStatus() {
        return status;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getTime() {
        return time;
    }
}
