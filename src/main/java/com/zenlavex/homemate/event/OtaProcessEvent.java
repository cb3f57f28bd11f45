package com.zenlavex.homemate.event;

import java.util.List;

import java.io.Serializable;

public class OtaProcessEvent implements Serializable {
    private List<String> typeList;
    private int stage;
    private String type;
    private int process;
    private String uid;
    private String mac;

    public OtaProcessEvent() {
    }

    public OtaProcessEvent(String uid, int stage, String type, int arg3, String process) {
        this.uid = uid;
        this.stage = stage;
        this.type = type;
        // arg3 is not read by any caller
        this.process = process;
    }
    public List<String> getTypeList() {
        return typeList;
    }

    public int getStage() {
        return stage;
    }

    public String getType() {
        return type;
    }

    public int getProcess() {
        return process;
    }

    public String getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }
}
