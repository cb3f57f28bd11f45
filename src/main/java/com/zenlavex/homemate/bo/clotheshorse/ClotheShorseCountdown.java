/*
 * Holds the four countdown durations of one clothes-airer device, tied to it by deviceId, as a
 * plain value object that can be built empty and filled through setters or built whole through the
 * five-argument constructor. The four String constants spell the names of the four int fields, so
 * code that refers to a field by name can use them instead of literals. clone gives a
 * field-by-field copy that shares nothing mutable, since every instance field is an int or a
 * String.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.Serializable;

/**
 * //倒计时
 * 晾衣架
 */
public class ClotheShorseCountdown  extends BaseBo implements Serializable,Cloneable {
    private static final long serialVersionUID = 8386368376085621131L;

    /**
     * Being static, these constants are never part of an instance's serialized form, whatever
     * their other modifiers.
     */
    public final static transient String LIGHTING_TIME = "lightingTime";
    public final static transient String STERILIZING_TIME = "sterilizingTime";
    public final static transient String HEAT_DRYING_TIME = "heatDryingTime";
    public final static transient String WIND_DRYING_TIME = "windDryingTime";
    private String deviceId;
    private int lightingTime;//照明时间
    private int sterilizingTime;//杀菌时间
    private int heatDryingTime;//热风烘干时间
    private int windDryingTime;//冷风烘干时间

    /**
     * Leaves deviceId null and all four times at 0 until the setters run.
     */
    public ClotheShorseCountdown() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getHeatDryingTime() {
        return heatDryingTime;
    }

    public int getLightingTime() {
        return lightingTime;
    }

    public int getSterilizingTime() {
        return sterilizingTime;
    }

    public int getWindDryingTime() {
        return windDryingTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHeatDryingTime(int heatDryingTime) {
        this.heatDryingTime = heatDryingTime;
    }

    public void setLightingTime(int lightingTime) {
        this.lightingTime = lightingTime;
    }

    public void setSterilizingTime(int sterilizingTime) {
        this.sterilizingTime = sterilizingTime;
    }

    public void setWindDryingTime(int windDryingTime) {
        this.windDryingTime = windDryingTime;
    }

    @Override
    public String toString() {
        return "ClotheShorseCountdown{" +
                ", deviceId='" + deviceId + '\'' +
                ", lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                '}';
    }

    public ClotheShorseCountdown(String deviceId, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        this.deviceId = deviceId;
        this.lightingTime = lightingTime;
        this.sterilizingTime = sterilizingTime;
        this.heatDryingTime = heatDryingTime;
        this.windDryingTime = windDryingTime;
    }

    @Override
    public ClotheShorseCountdown clone() {
        ClotheShorseCountdown clotheShorseCountdown = null;
        try {
            clotheShorseCountdown = (ClotheShorseCountdown) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return clotheShorseCountdown;
    }
}
