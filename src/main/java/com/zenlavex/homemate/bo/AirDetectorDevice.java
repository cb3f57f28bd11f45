/*
 * Models an air-quality detector as a UniteDevice extended with UI-facing data: a class name, a
 * free-form properties object and a UI configuration object. copyUniteDevice fills the inherited
 * device fields from an existing UniteDevice, so a detector can be built from a plain device
 * record. The three extra fields are then set separately through their own setters.
 */
package com.zenlavex.homemate.bo;

/**
 * 空气质量检测器
 */
public class AirDetectorDevice extends UniteDevice {

    /**
     * UI类名
     */
    private String className;
    /**
     * 属性
     */
    private Object properties;
    /**
     * UI配置
     */
    private Object ui;

    /**
     * Copies the inherited fields one by one through the setters; a null source leaves this object
     * unchanged, and className, properties and ui are never touched. Object values are copied by
     * reference. A field added to UniteDevice is not carried over unless a matching line is added
     * here.
     */
    public void copyUniteDevice(UniteDevice uniteDevice){
        if (uniteDevice != null){
            this.setProperty(uniteDevice.getProperty());
            this.setStatusId(uniteDevice.getStatusId());
            this.setValue1(uniteDevice.getValue1());
            this.setValue2(uniteDevice.getValue2());
            this.setValue3(uniteDevice.getValue3());
            this.setValue4(uniteDevice.getValue4());
            this.setOnline(uniteDevice.getOnline());
            this.setAlarmType(uniteDevice.getAlarmType());
            this.setFamilyId(uniteDevice.getFamilyId());
            this.setFloorId(uniteDevice.getFloorId());
            this.setFloorName(uniteDevice.getFloorName());
            this.setRoomId(uniteDevice.getRoomId());
            this.setRoomName(uniteDevice.getRoomName());
            this.setDeviceId(uniteDevice.getDeviceId());
            this.setDeviceName(uniteDevice.getDeviceName());
            this.setDeviceType(uniteDevice.getDeviceType());
            this.setSubDeviceType(uniteDevice.getSubDeviceType());
            this.setExtAddr(uniteDevice.getExtAddr());
            this.setEndpoint(uniteDevice.getEndpoint());
            this.setModel(uniteDevice.getModel());
            this.setBlueExtAddr(uniteDevice.getBlueExtAddr());
            this.setVersion(uniteDevice.getVersion());
            this.setAppDeviceId(uniteDevice.getAppDeviceId());
            this.setIrDeviceId(uniteDevice.getIrDeviceId());
            this.setCompany(uniteDevice.getCompany());
            this.setIsPreset(uniteDevice.getIsPreset());
            this.setWifiFlag(uniteDevice.getWifiFlag());
            this.setDeviceFlag(uniteDevice.getDeviceFlag());
            this.setModelJson(uniteDevice.getModelJson());
            this.setIsRFCurtain(uniteDevice.getIsRFCurtain());
            this.setStatusLevel(uniteDevice.getStatusLevel());
            this.setStatusString(uniteDevice.getStatusString());
            this.setCreateTime(uniteDevice.getCreateTime());
            this.setDelFlag(uniteDevice.getDelFlag());
        }

    }


    public String getClassName() {
        return className;
    }

    /**
     * Typed as Object, so callers must cast it to whatever structure was stored; ui works the same
     * way.
     */
    public Object getProperties() {
        return properties;
    }

    public Object getUi() {
        return ui;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setProperties(Object properties) {
        this.properties = properties;
    }

    public void setUi(Object ui) {
        this.ui = ui;
    }
}
