/*
 * Holds one message record as a BaseBo bean: ids for the message, user and device, the text, a
 * read state, a time, the device type and four int values. Every field has a getter and a setter
 * that pass values through unchanged.
 */
package com.zenlavex.homemate.bo;

public class Message extends BaseBo {
    private String messageId;
    private String userId;
    private String deviceId;
    private String text;
    /**
     * An int with no range enforced; this class does not define which values mean read or unread.
     */
    private int readType;
    /**
     * An int, so milliseconds since the epoch exceed its range; only a coarser unit fits.
     */
    private int time;
    private int deviceType;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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
}
