/*
 * Holds one diagnosis result: two int codes plus the device, mix pad, gateway binding or untyped
 * object it concerns. The class has only getters and setters, and nothing ties a code to which
 * reference is filled. Because it is Serializable it can travel in an Intent extra, which requires
 * Device and UserGatewayBind to be serializable as well.
 */
package com.zenlavex.homemate.device.manage;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.io.Serializable;

/**
 * 诊断
 */
public class Diagnosis implements Serializable {
    /**
     * 诊断类型：0表示低电量，1表示wifi连接失败，2表示欠压，3表示电压异常，4表示电流异常，5表示漏电异常，6表示zigbee离线，7表示网关离线
     * 诊断对象：1表示设备，2表示网关，3表示混合面板
     */
    public static final int LOW_BATTERY = 0;
    public static final int WIFI_CONNECT_FAIL = 1;
    public static final int UNDER_VOLTAGE = 2;
    public static final int ORDER_VOLTAGE = 3;
    public static final int ORDER_CURRENT = 4;
    public static final int ELECTRIC_LEAKAGE = 5;
    public static final int ZIGBEE_OFFLINE = 6;
    public static final int HUB_OFFLINE = 7;

    /**
     * These target codes 1 to 3 reuse numbers from the type codes above, so a bare value does not
     * show which group it came from.
     */
    public static final int DIAGNOSIS_FOR_DEVICE = 1;
    public static final int DIAGNOSIS_FOR_HUB = 2;
    public static final int DIAGNOSIS_FOR_MIXPAD = 3;

    /**
     * The setters store any int, so nothing limits these fields to the constants above.
     */
    private int disgnosisType;
    private int diagnosis;
    /**
     * Untyped, so a reader must already know its class before casting it.
     */
    private Object object;
    private Device device;
    private Device mixPad;
    private UserGatewayBind gateway;

    public Device getDevice() {
        return device;
    }

    public int getDiagnosis() {
        return diagnosis;
    }

    public int getDisgnosisType() {
        return disgnosisType;
    }

    public Device getMixPad() {
        return mixPad;
    }

    public Object getObject() {
        return object;
    }


    public UserGatewayBind getUserGatewayBind() {
        return gateway;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDiagnosis(int diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDisgnosisType(int disgnosisType) {
        this.disgnosisType = disgnosisType;
    }

    public void setGateway(UserGatewayBind gateway) {
        this.gateway = gateway;
    }

    public void setMixPad(Device mixPad) {
        this.mixPad = mixPad;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
