/*
 * Bean with one getter and setter per column and no checks of its own. The status values and the
 * time format named on the class are kept only by whoever fills it, since the setters accept any
 * int or string. uniSerial is a long that reads 0 until set, and every other field reads null
 * until set.
 */
package com.zenlavex.homemate.controlrecord;

/**
 * 本地控制记录表的一行：被控对象（objId、type）、uniSerial、上报状态（0 未上报，1 已上报）、
 * 记录 JSON（ctrlData）和时间（"yyyy-MM-dd HH:mm:ss"）。
 */
public class ControlRecordDbBean {

    private String objId;
    private String type;
    private long uniSerial;
    private int status;
    /**
     * Holds the record as text and is never parsed here, so a malformed string is stored as it is.
     */
    private String ctrlData;
    private String createTime;
    private String updateTime;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUniSerial() {
        return uniSerial;
    }

    public void setUniSerial(long uniSerial) {
        this.uniSerial = uniSerial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCtrlData() {
        return ctrlData;
    }

    public void setCtrlData(String ctrlData) {
        this.ctrlData = ctrlData;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
