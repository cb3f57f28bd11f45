package com.zenlavex.homemate.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Progress of a firmware (OTA) upgrade: the device (uid and mac), the package type being upgraded,
 * the stage and the progress 0-100. typeList names every package of the upgrade; a single-package
 * upgrade lists just its type.
 */
public class OtaProcessEvent implements Serializable {
    private String uid;
    private int process;
    private String mac;
    private int stage;
    private String type;
    private List<String> typeList;

    public OtaProcessEvent() {
    }

    public OtaProcessEvent(String uid, int process, String mac, int stage, String type) {
        this.uid = uid;
        this.process = process;
        this.mac = mac;
        this.stage = stage;
        this.type = type;
        this.typeList = new ArrayList<>();
        if (type != null) {
            typeList.add(type);
        }
    }

    public String getUid() {
        return uid;
    }

    public int getProcess() {
        return process;
    }

    public String getMac() {
        return mac;
    }

    public int getStage() {
        return stage;
    }

    public String getType() {
        return type;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }
}
