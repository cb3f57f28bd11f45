/*
 * Turns a property report push into typed fields. processData reads the JSON data after the
 * parent's processing and also builds a PayloadData, which callers get through getPayloadData. The
 * plain getters and setters only expose or overwrite what parsing stored.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONObject;

/**
 * Push of a device property report (info type 1): the device, its four values, online state and
 * alarm type, and the report payload.
 */
public class InfoPushPropertyReportInfo extends InfoPushMsg {
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int online;
    private int alarmType;
    /** Non-zero when the report is an alarm (the push's isAlarm field): it rings and vibrates. */
    private int isAlarm;
    private PayloadData payloadData;

    /**
     * Base routing, then the report fields from the payload; a payload without them leaves the
     * fields as they were.
     */
    @Override
    public void processData() {
        super.processData();
        JSONObject object = getJsonObjectData();
        if (object == null) {
            return;
        }
        // Device id and type are set only when their keys are present, so earlier values survive a
        // payload without them.
        if (object.has(DEVICE_ID)) {
            setDeviceId(object.optString(DEVICE_ID));
        }
        if (object.has(DEVICE_TYPE)) {
            setDeviceType(object.optInt(DEVICE_TYPE));
        }
        value1 = object.optInt(VALUE1, value1);
        value2 = object.optInt(VALUE2, value2);
        value3 = object.optInt(VALUE3, value3);
        value4 = object.optInt(VALUE4, value4);
        online = object.optInt("online", online);
        alarmType = object.optInt("alarmType", alarmType);
        isAlarm = object.optInt("isAlarm", isAlarm);
        // The payload may sit under a nested "payload" key or be the data object itself; falling
        // back to the object means a PayloadData is built in both cases.
        JSONObject payload = object.optJSONObject("payload");
        if (payload == null) {
            payload = object;
        }
        // A fresh PayloadData replaces any earlier one on every call that gets past the null
        // check.
        PayloadData data = new PayloadData();
        data.setPayloadJSON(payload);
        // The payload's own deviceId wins; otherwise the id set above is used. A payload without
        // deviceId under a data object with deviceId "d1" gives "d1".
        data.setDeviceId(payload.optString(DEVICE_ID, getDeviceId()));
        // Unlike the fields above, these reads use the opt defaults of empty string and 0, so a
        // missing key yields "" or 0, not a kept value.
        data.setUid(payload.optString(UID));
        data.setAuthorizedId(payload.optInt("authorizedId"));
        data.setTime(payload.optInt(TIME));
        data.setType(payload.optInt("type"));
        data.setName(payload.optString("name"));
        payloadData = data;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(PayloadData payloadData) {
        this.payloadData = payloadData;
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

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }
}
