/*
 * Holds one infrared remote's settings for a device (rid, type, exts, kkDeviceId and freq) plus an
 * in-memory list of KKIr entries, all through plain getters and setters.
 */
package com.zenlavex.homemate.bo;

import java.util.List;

/**
 * <p/>
 * 红外遥控宝对应的设备信息
 */
public class KKDevice extends BaseBo {

    public static final transient String RID = "rid";
    public static final transient String TYPE = "type";
    public static final transient String EXTS = "exts";
    public static final transient String KK_DEVICE_ID = "kkDeviceId";
    public static final transient String FREQ = "freq";

    /**
     * Field serialVersionUID
     */
    private static final long serialVersionUID = 9070961381973922732L;

    private String deviceId;

    private int rid;

    private int type;

    private String exts;

    private String kkDeviceId;

    private int freq;

    /**
     * transient, so Java serialization leaves it out and a deserialized copy has a null list until
     * setKkIrList runs.
     */
    private transient List<KKIr> kkIrList;

    public String getDeviceId() {
        return deviceId;
    }

    public String getExts() {
        return exts;
    }

    public int getFreq() {
        return freq;
    }

    public String getKkDeviceId() {
        return kkDeviceId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it are seen by every
     * holder of this device.
     */
    public List<KKIr> getKkIrList() {
        return kkIrList;
    }

    public int getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExts(String exts) {
        this.exts = exts;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setKkDeviceId(String kkDeviceId) {
        this.kkDeviceId = kkDeviceId;
    }

    /**
     * Keeps the caller's reference, so any later changes the caller makes to that list show up
     * here too.
     */
    public void setKkIrList(List<KKIr> kkIrList) {
        this.kkIrList = kkIrList;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
