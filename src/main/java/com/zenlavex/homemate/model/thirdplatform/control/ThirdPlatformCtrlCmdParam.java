/*
 * Holds one control command. namespace and version are public fields, while the device, command
 * and values are private with getters, all set once in the constructor. toString renders every
 * field except version.
 */
package com.zenlavex.homemate.model.thirdplatform.control;

import java.io.Serializable;

/**
 * One control command for a third-platform device: the request namespace, the device, the command
 * ("order") and its four values, as ThirdPlatformControlTask puts them into the request.
 */
public class ThirdPlatformCtrlCmdParam implements Serializable {
    public String namespace;
    /**
     * Fixed at "1" for each command. The constructor does not take it, though as a public field it
     * can be overwritten.
     */
    public String version = "1";
    private String deviceId;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    /**
     * Takes every value up front. None of the private fields has a setter, so the device, order
     * and values are fixed after construction.
     */
    public ThirdPlatformCtrlCmdParam(String namespace, String deviceId, String order, int value1, int value2, int value3, int value4) {
        this.namespace = namespace;
        this.deviceId = deviceId;
        this.order = order;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOrder() {
        return order;
    }

    public int getValue1() {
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

    @Override
    public String toString() {
        // Leaves out version. For example, the result reads
        // ThirdPlatformCtrlCmdParam{namespace='n', deviceId='d', order='o', value1=1, value2=0,
        // value3=0, value4=0}.
        return "ThirdPlatformCtrlCmdParam{namespace='" + namespace + "', deviceId='" + deviceId + "', order='" + order
                + "', value1=" + value1 + ", value2=" + value2 + ", value3=" + value3 + ", value4=" + value4 + '}';
    }
}
