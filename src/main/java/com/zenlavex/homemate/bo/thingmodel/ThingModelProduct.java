/*
 * Stores one thing model product as a BaseBo and turns itself into a JSONObject. toJson writes the
 * scalar fields under the key constants. For the part list it writes the partListValue string, not
 * the parsed partList, and it adds the delFlag inherited from BaseBo. The parsed partList and
 * modelDevice are neither written by toJson nor printed by toString, so they are absent from that
 * JSON and must be set again from other data.
 */
package com.zenlavex.homemate.bo.thingmodel;

import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThingModelProduct extends BaseBo {
    public static final transient String ID = "id";
    public static final transient String PID = "pid";
    public static final transient String NAME = "name";
    public static final transient String VERSION = "version";
    public static final transient String PIC_URL = "picUrl";
    public static final transient String FIRMWARE_VERSION = "firmwareVersion";
    public static final transient String COMPANY = "company";
    public static final transient String PART_LIST = "partList";
    /**
     * The key is "deviceModelType" while the field is deviceModeType; toJson writes the field's
     * value under this key.
     */
    public static final transient String DEVICE_MODEL_TYPE = "deviceModelType";
    private int id;
    private String pid;
    private String name;
    private int version;
    private String picUrl;
    private String firmwareVersion;
    private String company;
    /**
     * Parsed parts; toJson uses partListValue instead.
     */
    private List<ThingModelProductPart> partList;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int deviceModeType;
    /**
     * String form of the part list, the one toJson writes under PART_LIST.
     */
    private String partListValue;
    /**
     * Single part kept apart from partList; toJson does not write it.
     */
    private ThingModelProductPart modelDevice;

    public String getCompany() {
        return company;
    }

    public int getDeviceModeType() {
        return deviceModeType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getId() {
        return id;
    }

    public ThingModelProductPart getModelDevice() {
        return modelDevice;
    }

    public String getName() {
        return name;
    }

    public List<ThingModelProductPart> getPartList() {
        return partList;
    }

    public String getPartListValue() {
        return partListValue;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPid() {
        return pid;
    }

    public int getVersion() {
        return version;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDeviceModeType(int deviceModeType) {
        this.deviceModeType = deviceModeType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModelDevice(ThingModelProductPart modelDevice) {
        this.modelDevice = modelDevice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartList(List<ThingModelProductPart> partList) {
        this.partList = partList;
    }

    public void setPartListValue(String partListValue) {
        this.partListValue = partListValue;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ID, getId());
            // On Android, put with a null value removes the key, so unset string fields are simply
            // left out of the JSON.
            jsonObject.put(PID, getPid());
            jsonObject.put(NAME, getName());
            jsonObject.put(VERSION, getVersion());
            jsonObject.put(PIC_URL, getPicUrl());
            jsonObject.put(FIRMWARE_VERSION, getFirmwareVersion());
            jsonObject.put(COMPANY, getCompany());
            jsonObject.put(PART_LIST, getPartListValue());
            jsonObject.put(DEVICE_MODEL_TYPE, getDeviceModeType());
            // Written under a literal key, as this class has no constant for it.
            jsonObject.put("delFlag", getDelFlag());
        } catch (JSONException e) {
            // The object is still returned with whatever keys were put before the failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Prints partListValue under the label partList and adds delFlag; partList and modelDevice
        // are not shown.
        return "ThingModelProduct{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pid='" + pid + '\'' +
                ", version=" + version +
                ", picUrl='" + picUrl + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", company='" + company + '\'' +
                ", partList=" + partListValue + '\'' +
                ", deviceModeType=" + deviceModeType + '\'' +
                ", delFlag=" + getDelFlag() +
                "}";
    }
}
