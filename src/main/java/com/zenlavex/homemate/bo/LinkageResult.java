/*
 * Describes a linkage outcome through fields set only by its constructors; there are no setters,
 * so after construction the values cannot change through this class.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class LinkageResult implements Serializable {
    private String command;
    private int sceneOnOffFlag;
    private int pic;
    private int deviceType;
    private String model;
    private int onOffFlag;
    private String deviceId;

    public LinkageResult() {
    }

    /**
     * Fills the device id and on/off flag but leaves sceneOnOffFlag at 0.
     */
    public LinkageResult(String command, int pic, int deviceType, String model, int onOffFlag, String deviceId) {
        this.command = command;
        this.pic = pic;
        this.deviceType = deviceType;
        this.model = model;
        this.onOffFlag = onOffFlag;
        this.deviceId = deviceId;
    }

    /**
     * Parameter order differs from the other constructor: sceneOnOffFlag comes second and
     * deviceType last, while deviceId and onOffFlag stay null and 0.
     */
    public LinkageResult(String command, int sceneOnOffFlag, int pic, String model, int deviceType) {
        this.command = command;
        this.sceneOnOffFlag = sceneOnOffFlag;
        this.pic = pic;
        this.model = model;
        this.deviceType = deviceType;
    }
    public String getCommand() {
        return command;
    }

    public int getSceneOnOffFlag() {
        return sceneOnOffFlag;
    }

    public int getPic() {
        return pic;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getModel() {
        return model;
    }

    public int getOnOffFlag() {
        return onOffFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Set by neither constructor and given no setter, so it reads 0 on any instance built here.
     */
    private int type;

    public int getType() {
        return type;
    }
}
