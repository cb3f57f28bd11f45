package com.zenlavex.homemate.model.thirdplatform.control;

import org.json.JSONObject;

import java.io.Serializable;

public class ThirdPlatformCtrlPluseCmdParam implements Serializable {
    private String deviceId;
    private String order;
    private String value1;
    private int value2;
    private int value3;
    private int value4;
    private JSONObject pluseData;

    public ThirdPlatformCtrlPluseCmdParam() {
    }

    public ThirdPlatformCtrlPluseCmdParam(String deviceId, String order, String value1, int arg3, int value2, int value3, int value4, JSONObject pluseData) {
        this.deviceId = deviceId;
        this.order = order;
        this.value1 = value1;
        // arg3 is not read by any caller
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.pluseData = pluseData;
    }
    public String getDeviceId() {
        return deviceId;
    }

    public String getOrder() {
        return order;
    }

    public String getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public JSONObject getPluseData() {
        return pluseData;
    }
}
