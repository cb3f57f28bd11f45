/*
 * Mutable bean with one getter and setter per field and no validation: the setters store whatever
 * they are given, so serial and state read 0 and the three nested objects read null until set. The
 * nested objects are kept by reference, so changing one after setting it also changes this record.
 */
package com.zenlavex.homemate.controlrecord;

/**
 * 一条控制记录的内容：序列号、状态、触发信息、控制信息和结果，以 JSON 放进 ControlRecord.data。
 */
public class ControlRecordData {

    private long serial;
    private int state;
    private TrigInfo trigInfo;
    private CtrlInfo ctrlInfo;
    private Result result;

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TrigInfo getTrigInfo() {
        return trigInfo;
    }

    public void setTrigInfo(TrigInfo trigInfo) {
        this.trigInfo = trigInfo;
    }

    public CtrlInfo getCtrlInfo() {
        return ctrlInfo;
    }

    public void setCtrlInfo(CtrlInfo ctrlInfo) {
        this.ctrlInfo = ctrlInfo;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
