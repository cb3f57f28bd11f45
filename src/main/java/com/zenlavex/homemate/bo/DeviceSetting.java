package com.zenlavex.homemate.bo;

public class DeviceSetting extends BaseBo {
    /**
     * Type of paramValue; the ordinal is what goes into paramType (2: int, 4: text).
     */
    public enum ParmType {
        NONE, BOOL, INT, JSON, TEXT
    }

    private String deviceId;
    private String paramId;
    private String paramValue;
    private boolean onlyToServer;
    private int paramType;
    private boolean onlyToDevice;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public boolean isOnlyToServer() {
        return onlyToServer;
    }

    public void setOnlyToServer(boolean onlyToServer) {
        this.onlyToServer = onlyToServer;
    }

    /**
     * The paramType value of a kind of paramValue: its ordinal (e.g. JSON gives 3).
     */
    public static int getParamType(ParmType type) {
        return type.ordinal();
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public boolean isOnlyToDevice() {
        return onlyToDevice;
    }

    /**
     * A BOOL setting's value: paramValue "true" (as the setting pages write it) is on.
     */
    public boolean isEnable() {
        return Boolean.parseBoolean(paramValue);
    }
}
