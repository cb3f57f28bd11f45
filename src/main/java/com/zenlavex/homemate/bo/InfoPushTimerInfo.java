/*
 * Parses a timer push: processData runs the parent's processing, then copies the timer id, status,
 * device id, time, command and four values from the JSON data object. Setters let the same fields
 * be overwritten after parsing.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * Push about one timer (info type 0: a timer ran, 3: a timer paused or resumed): the timer, its
 * status, the device and the command it sent with its values.
 */
public class InfoPushTimerInfo extends InfoPushMsg {
    private String timingId;
    private int status;
    private int time;
    /**
     * Command the timer sent; empty when the push carries none.
     */
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        // With no data object nothing is parsed, and the fields keep what they had: null for
        // strings and 0 for ints on a new instance.
        if (object == null) {
            return;
        }
        // Each read falls back to the field's current value, so calling processData twice, with a
        // payload missing status the second time, keeps the status from the first call.
        timingId = object.optString("timingId", timingId);
        status = object.optInt(STATUS, status);
        // The device id is touched only when the key exists, so any earlier id stays in place.
        if (object.has(DEVICE_ID)) {
            setDeviceId(object.optString(DEVICE_ID));
        }
        time = object.optInt(TIME, time);
        order = object.optString("order", order);
        value1 = object.optInt(VALUE1, value1);
        value2 = object.optInt(VALUE2, value2);
        value3 = object.optInt(VALUE3, value3);
        value4 = object.optInt(VALUE4, value4);
    }

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }
}
