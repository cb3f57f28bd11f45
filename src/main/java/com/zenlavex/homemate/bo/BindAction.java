/*
 * Serializable holder that declares its own uid, userName and delFlag instead of extending BaseBo,
 * so it has none of BaseBo's time fields or time parsing. All fields have getters, and all but
 * delFlag and itemName have setters. It declares no serialVersionUID, so the runtime derives one
 * from the class shape, and any change to the fields alters it.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class BindAction implements Serializable {
    private String uid;
    private String sceneBindId;
    /**
     * delFlag has no setter, while deleteFlag below has one; the two are separate ints, and
     * nothing here keeps them in step.
     */
    private int delFlag;
    private String userName;
    private String sceneNo;
    private String deviceId;
    private String command;
    /**
     * value1 to value4 are four raw ints; this class attaches no meaning or range to them.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    /**
     * Plain int with no unit or lower bound enforced here.
     */
    private int delayTime;
    private int deleteFlag;
    private String itemName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSceneBindId() {
        return sceneBindId;
    }

    public void setSceneBindId(String sceneBindId) {
        this.sceneBindId = sceneBindId;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getItemName() {
        return itemName;
    }
}
