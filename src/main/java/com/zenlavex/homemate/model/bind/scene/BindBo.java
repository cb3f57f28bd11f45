/*
 * Serializable bind record whose device id and command are set only by the two-argument
 * constructor and are the only fields read back. Status, authorize id, uid, condition and linkage
 * type have setters alone.
 */
package com.zenlavex.homemate.model.bind.scene;

import java.io.Serializable;

public class BindBo implements Serializable {
    private int status;
    private String authorizeId;
    private String uid;
    private int condition;
    private int linkageType;
    private String deviceId;
    private String command;

    /**
     * Leaves deviceId and command null, and no setter can change them afterwards.
     */
    public BindBo() {
    }

    public BindBo(String deviceId, String command) {
        this.deviceId = deviceId;
        this.command = command;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public void setAuthorizeId(String authorizeId) {
        this.authorizeId = authorizeId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setLinkageType(int linkageType) {
        this.linkageType = linkageType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCommand() {
        return command;
    }
}
