/*
 * Describes one part of a ThingModelProduct: its name and language ID, a class ID (ThingModelClass
 * carries a field of the same name), a device index, a device model type and a list of system
 * server names. ThingModelProduct keeps these in partList and one more as modelDevice. toString
 * lists all six fields for logging.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;
import java.util.List;

public class ThingModelProductPart implements Serializable {

    private String name;
    private String languageId;
    private int classId;
    /**
     * Primitive, so a part without an index reads 0.
     */
    private int deviceIndex;
    /**
     * Same name as the DEVICE_MODEL_TYPE key in ThingModelProduct, unlike that class's
     * deviceModeType field.
     */
    private int deviceModelType;
    /**
     * Server names as plain strings; null when never set.
     */
    private List<String> systemServers;

    public int getClassId() {
        return classId;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getDeviceModelType() {
        return deviceModelType;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getName() {
        return name;
    }

    public List<String> getSystemServers() {
        return systemServers;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public void setDeviceModelType(int deviceModelType) {
        this.deviceModelType = deviceModelType;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSystemServers(List<String> systemServers) {
        this.systemServers = systemServers;
    }


    @Override
    public String toString() {
        return "ThingModelProductPart{" +
                "name='" + name + '\'' +
                ", languageId='" + languageId + '\'' +
                ", classId=" + classId +
                ", deviceIndex=" + deviceIndex +
                ", deviceModelType=" + deviceModelType +
                ", systemServers=" + systemServers +
                '}';
    }
}
